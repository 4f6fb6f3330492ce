/*
 * Closes the crop screen on a click through CropActivity.finishWithTransition rather than a plain
 * finish.
 */
package com.ixdator.android.eraser;

import android.view.View;

final class CropBackClickListener implements View.OnClickListener {
    private final CropActivity a;

    CropBackClickListener(CropActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.finishWithTransition();
    }
}
