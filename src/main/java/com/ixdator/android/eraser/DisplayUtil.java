/*
 * Returns the size in pixels of the activity's default display, filled by Display.getSize into a
 * new Point.
 */
package com.ixdator.android.eraser;

import android.app.Activity;
import android.graphics.Point;

final class DisplayUtil {
    static Point getDisplaySize(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }
}
