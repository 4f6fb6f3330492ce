/*
 * Hands every touch event to the image view's handleGesture for pan and pinch zoom; handleGesture
 * returns true on every path, so each gesture is consumed.
 */
package com.ixdator.android.eraser;

import android.view.MotionEvent;
import android.view.View;

final class FeatherTouchListener implements View.OnTouchListener {
    private final FeatherActivity a;

    FeatherTouchListener(FeatherActivity a) {
        this.a = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return a.eiv.handleGesture(event);
    }
}
