/*
 * Checks free storage with MainLoadTask.isStorageEnough and, when it falls short, shows the
 * storage-low dialog through runOnUiThread, so the dialog is built on the UI thread whichever
 * thread runs this.
 */
package com.ixdator.android.eraser;

final class MainCheckTask implements Runnable {
    private final MainActivity a;

    MainCheckTask(MainActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        if (!MainLoadTask.isStorageEnough(a)) {
            a.runOnUiThread(() -> MainActivity.showStorageLowDialog(a));
        }
    }
}
