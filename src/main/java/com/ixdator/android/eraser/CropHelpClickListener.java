/*
 * On a click, passes the crop activity and the crop help message string to
 * MainHelpClickListener.showHelp.
 */
package com.ixdator.android.eraser;

import android.view.View;

import com.power.photo.cut.background.R;

final class CropHelpClickListener implements View.OnClickListener {
    private final CropActivity a;

    CropHelpClickListener(CropActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        MainHelpClickListener.showHelp(a, R.string.crop_help_message);
    }
}
