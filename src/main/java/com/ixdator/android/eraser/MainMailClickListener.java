/*
 * Opens SupportMailActivity through an explicit intent, with no extras, when the mail button is
 * tapped.
 */
package com.ixdator.android.eraser;

import android.content.Intent;
import android.view.View;

final class MainMailClickListener implements View.OnClickListener {
    private final MainActivity a;

    MainMailClickListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.startActivity(new Intent(a, SupportMailActivity.class));
    }
}
