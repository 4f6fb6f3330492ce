/*
 * Checks storage off the UI thread, then either opens the system picker for any image type or
 * shows the storage-low dialog. doInBackground returns the result of isStorageEnough.
 * onPostExecute runs on the UI thread and picks the branch, and the picked image returns to the
 * activity's onActivityResult under request code 2.
 */
package com.ixdator.android.eraser;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.StatFs;

final class MainLoadTask extends AsyncTask<Void, Void, Boolean> {
    private final MainActivity a;

    MainLoadTask(MainActivity a) {
        this.a = a;
    }

    // The same figure the storage-low dialog states: crop size * 4 * 16 bytes.
    static boolean isStorageEnough(Activity activity) {
        // Worked example: a crop size of 1,000,000 requires 64,000,000 bytes.
        long required = CropActivity.computeCropSize(activity) * 4 * 16L;
        // Free space is measured for the app's files directory, the same directory
        // StartupCheckRunnable clears of .bitmapbytes files.
        return new StatFs(activity.getFilesDir().getPath()).getAvailableBytes() >= required;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return isStorageEnough(a);
    }

    @Override
    protected void onPostExecute(Boolean enough) {
        if (enough) {
            a.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 2);
        } else {
            MainActivity.showStorageLowDialog(a);
        }
    }
}
