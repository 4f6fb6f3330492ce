/*
 * Disables the crop screen's buttons before starting the crop task, so a second tap can't start
 * another task while one runs; CropTask re-enables them if saving fails.
 */
package com.ixdator.android.eraser;

import android.view.View;

final class CropDoneClickListener implements View.OnClickListener {
    private final CropActivity a;

    CropDoneClickListener(CropActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.setButtonsEnabled(false);
        CropActivity.startCropTask(a);
    }
}
