/*
 * Dialog button handler that finishes the EraserActivity, closing the editing screen and returning
 * to the activity beneath it in the back stack.
 */
package com.ixdator.android.eraser;

import android.content.DialogInterface;

final class ConfirmStopListener implements DialogInterface.OnClickListener {
    private final EraserActivity activity;

    ConfirmStopListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
