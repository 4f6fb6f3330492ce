/*
 * Shows help dialogs themed with AppAlertDialog through a ContextThemeWrapper. The static showHelp
 * takes any activity and a message string id, so other screens can call it too. Its OK button has
 * a null listener and only dismisses the dialog. The click handler passes the main screen's help
 * message.
 */
package com.ixdator.android.eraser;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.power.photo.cut.background.R;

final class MainHelpClickListener implements View.OnClickListener {
    private final MainActivity a;

    MainHelpClickListener(MainActivity a) {
        this.a = a;
    }

    static void showHelp(Activity activity, int messageId) {
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppAlertDialog))
                .setTitle(R.string.help_title).setMessage(messageId)
                .setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void onClick(View v) {
        showHelp(a, R.string.main_help_message);
    }
}
