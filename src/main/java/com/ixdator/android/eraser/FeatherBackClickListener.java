/*
 * Finishes FeatherActivity on a click, returning to the activity that started it, such as the
 * eraser screen.
 */
package com.ixdator.android.eraser;

import android.view.View;

final class FeatherBackClickListener implements View.OnClickListener {
    private final FeatherActivity a;

    FeatherBackClickListener(FeatherActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.finish();
    }
}
