/*
 * Dialog button handler that only dismisses the dialog, leaving the EraserActivity and its current
 * mode untouched.
 */
package com.ixdator.android.eraser;

import android.content.DialogInterface;

final class CancelExitListener implements DialogInterface.OnClickListener {
    private final EraserActivity activity;

    CancelExitListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
