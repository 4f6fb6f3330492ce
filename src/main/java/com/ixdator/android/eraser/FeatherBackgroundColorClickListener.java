/*
 * On a click, toggles FeatherActivity's isBright flag and has the activity update its background
 * for the new value.
 */
package com.ixdator.android.eraser;

import android.view.View;

final class FeatherBackgroundColorClickListener implements View.OnClickListener {
    private final FeatherActivity a;

    FeatherBackgroundColorClickListener(FeatherActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.isBright = !a.isBright;
        a.updateBackground();
    }
}
