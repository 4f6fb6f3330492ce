/*
 * Drives the trouble-report flow, with one object acting as the listener for both the button and
 * the list dialog. A button tap shows the trouble_items array as a list, and picking an entry
 * sends that entry's text to SupportMailActivity.startWithMessage. Both steps read the same array
 * resource, so the index which from the dialog selects the item the user saw.
 */
package com.ixdator.android.eraser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.power.photo.cut.background.R;

final class MainTroubleClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    private final MainActivity a;

    MainTroubleClickListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(new ContextThemeWrapper(a, R.style.AppAlertDialog))
                .setTitle(R.string.trouble_title).setItems(R.array.trouble_items, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SupportMailActivity.startWithMessage(a, a.getResources().getStringArray(R.array.trouble_items)[which]);
    }
}
