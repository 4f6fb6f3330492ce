/*
 * On a click, passes FeatherActivity and the feather help message string to
 * MainHelpClickListener.showHelp.
 */
package com.ixdator.android.eraser;

import android.view.View;

import com.power.photo.cut.background.R;

final class FeatherHelpClickListener implements View.OnClickListener {
    private final FeatherActivity a;

    FeatherHelpClickListener(FeatherActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        MainHelpClickListener.showHelp(a, R.string.feather_help_message);
    }
}
