/*
 * Handles the load button: it disables the five main-screen buttons so a second tap cannot start
 * another load, then hands off to MainActivity.startLoadTask. StorageLowDialogClickListener
 * re-enables the same five buttons when the storage check fails.
 */
package com.ixdator.android.eraser;

import android.view.View;
import android.widget.Button;

final class MainLoadClickListener implements View.OnClickListener {
    private final MainActivity a;

    MainLoadClickListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        // MainActivity.onResume enables them again.
        for (Button b : new Button[] {a.mainHatena, a.mainTrouble, a.mainMail, a.mainShare, a.mainLoad}) {
            b.setEnabled(false);
        }
        MainActivity.startLoadTask(a);
    }
}
