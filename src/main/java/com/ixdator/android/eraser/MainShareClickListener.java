/*
 * Shares the app's share text as plain text. It builds an ACTION_SEND intent and wraps it in a
 * chooser titled with share_title, so the user picks the target app each time instead of a stored
 * default.
 */
package com.ixdator.android.eraser;

import android.content.Intent;
import android.view.View;

import com.power.photo.cut.background.R;

final class MainShareClickListener implements View.OnClickListener {
    private final MainActivity a;

    MainShareClickListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, a.getString(R.string.share_text));
        a.startActivity(Intent.createChooser(intent, a.getString(R.string.share_title)));
    }
}
