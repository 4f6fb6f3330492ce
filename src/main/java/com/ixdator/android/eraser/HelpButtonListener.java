/*
 * Handles a click by passing the stored eraser activity and the eraser help string resource to
 * MainHelpClickListener.showHelp.
 */
package com.ixdator.android.eraser;

import android.view.View;

import com.power.photo.cut.background.R;

final class HelpButtonListener implements View.OnClickListener {
    /**
     * Set once in the constructor and reused for every click.
     */
    private final EraserActivity activity;

    HelpButtonListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainHelpClickListener.showHelp(activity, R.string.eraser_help_message);
    }
}
