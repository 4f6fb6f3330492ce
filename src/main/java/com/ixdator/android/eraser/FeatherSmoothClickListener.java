/*
 * On a click, selects smoothing level i: stores it as the activity's smoothNum, updates the level
 * buttons, reapplies smoothing and redraws the view.
 */
package com.ixdator.android.eraser;

import android.view.View;

final class FeatherSmoothClickListener implements View.OnClickListener {
    private final FeatherActivity a;
    private final int i;

    FeatherSmoothClickListener(FeatherActivity a, int i) {
        this.a = a;
        this.i = i;
    }

    @Override
    public void onClick(View v) {
        // Still loading.
        if (a.smooth == null) {
            return;
        }
        a.smoothNum = i;
        a.updateSmoothButtons();
        a.applySmooth();
        a.eiv.invalidate();
    }
}
