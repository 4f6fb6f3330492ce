/*
 * Dialog button handler that only dismisses the dialog, so the EraserActivity keeps running as it
 * was.
 */
package com.ixdator.android.eraser;

import android.content.DialogInterface;

final class CancelStopListener implements DialogInterface.OnClickListener {
    private final EraserActivity activity;

    CancelStopListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
