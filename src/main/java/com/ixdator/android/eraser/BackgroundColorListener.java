/*
 * On a click, flips the EraserActivity's isBright flag and then has the activity reapply its
 * background colour from the new value.
 */
package com.ixdator.android.eraser;

import android.view.View;

final class BackgroundColorListener implements View.OnClickListener {
    private final EraserActivity activity;

    BackgroundColorListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isBright = !activity.isBright;
        activity.applyBackgroundColor();
    }
}
