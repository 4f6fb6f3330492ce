/*
 * Runs the activity's runWaterShed off the UI thread, then invalidates the image view on the UI
 * thread so the result is redrawn. The run is skipped while sourceBitmap is null, as it is right
 * after ResetEraserTask, but the view is still invalidated.
 */
package com.ixdator.android.eraser;

import android.os.AsyncTask;

final class PersistHistoryTask extends AsyncTask<Void, Void, Void> {
    private final EraserActivity activity;

    PersistHistoryTask(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (activity.sourceBitmap != null) {
            activity.runWaterShed();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.imageView.invalidate();
    }
}
