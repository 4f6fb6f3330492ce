/*
 * Asks the given EraserActivity to show its stop-editing dialog when the view is clicked, rather
 * than leaving the screen at once.
 */
package com.ixdator.android.eraser;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
    private final EraserActivity activity;

    BackButtonListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showStopEditingDialog();
    }
}
