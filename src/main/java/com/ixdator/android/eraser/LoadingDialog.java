/*
 * A progress dialog showing the loading string; setCancelable(false) stops back presses and
 * outside taps from dismissing it, so the caller must dismiss it.
 */
package com.ixdator.android.eraser;

import android.app.Activity;
import android.app.ProgressDialog;

import com.power.photo.cut.background.R;

final class LoadingDialog extends ProgressDialog {
    LoadingDialog(Activity activity) {
        super(activity);
        setMessage(activity.getText(R.string.loading));
        setCancelable(false);
    }
}
