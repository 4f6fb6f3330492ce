package com.ixdator.android.eraser;

import android.content.Context;

final class StartupCheck {
    // Working files left by an earlier edit.
    static boolean isRequired(Context c) {
        for (String name : c.getFilesDir().list()) {
            if (name.endsWith(".bitmapbytes")) {
                return true;
            }
        }
        return false;
    }
}
