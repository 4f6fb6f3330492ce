/*
 * Deletes every file ending in .bitmapbytes from the app's files directory. This is the suffix
 * StartupCheck.isRequired looks for, so working files from an earlier edit are removed.
 */
package com.ixdator.android.eraser;

import java.io.File;

final class StartupCheckRunnable implements Runnable {
    private final BaseActivity a;

    StartupCheckRunnable(BaseActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        for (File f : a.getFilesDir().listFiles()) {
            if (f.getName().endsWith(".bitmapbytes")) {
                f.delete();
            }
        }
    }
}
