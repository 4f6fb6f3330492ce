/*
 * Re-enables the five main-screen buttons that MainLoadClickListener disabled. This happens for
 * whichever dialog button is pressed, since which is not read.
 */
package com.ixdator.android.eraser;

import android.content.DialogInterface;
import android.widget.Button;

final class StorageLowDialogClickListener implements DialogInterface.OnClickListener {
    private final MainActivity a;

    StorageLowDialogClickListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (Button b : new Button[] {a.mainHatena, a.mainTrouble, a.mainMail, a.mainShare, a.mainLoad}) {
            b.setEnabled(true);
        }
    }
}
