/*
 * Writes one eraser history state to its file in the background. Then, on the UI thread, it
 * discards all redo states and trims the undo list to historyLimit steps above the base entry.
 * Each discarded name gets its own RemoveEraserStateTask. The activity field is package-private so
 * SaveExtractorTask can read it.
 */
package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class SaveEraserTask extends AsyncTask<Void, Void, Void> {
    final EraserActivity activity;
    private final Bitmap bitmap;
    private final String name;

    SaveEraserTask(EraserActivity activity, Bitmap bitmap, String name) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.name = name;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ImageFileUtil.writeBytes(activity, name, ImageFileUtil.toBytes(bitmap));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A new stroke invalidates every redo entry.
        for (String n : activity.redoList) {
            new RemoveEraserStateTask(activity, n).execute();
        }
        activity.redoList.clear();
        // The base entry, last in undoList, always stays; the oldest one above it goes.
        while (activity.undoList.size() - 1 > activity.historyLimit) {
            // The list runs newest first. Example: with historyLimit 2 and entries [s3, s2, s1,
            // base], size - 1 = 3 exceeds 2, so index 2 (s1) is removed, leaving [s3, s2, base].
            String old = activity.undoList.remove(activity.undoList.size() - 2);
            new RemoveEraserStateTask(activity, old).execute();
        }
        EraserActivity.enableEraserUndoRedo(activity);
    }
}
