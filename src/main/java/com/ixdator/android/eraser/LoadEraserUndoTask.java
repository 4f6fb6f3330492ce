/*
 * Reads a saved history bitmap by file name in the background, stores it in the activity's
 * bitmapCache under that name and sends the click to the given button. If the file can't be read,
 * the eraser and extractor undo/redo buttons are enabled again through the activity's static
 * helpers.
 */
package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Button;

/**
 * Reads a history state that the cache has lost, then clicks the button again: with the bitmap
 * cached, EraserActivity.onClick does the move itself.
 */
class LoadEraserUndoTask extends AsyncTask<Void, Void, Bitmap> {
    private final EraserActivity activity;
    private final String filename;
    private final Button button;

    /**
     * Defaults to the undo button; the three-argument form lets LoadEraserRedoTask target redo.
     */
    LoadEraserUndoTask(EraserActivity activity, String filename) {
        this(activity, filename, activity.undoButton);
    }

    LoadEraserUndoTask(EraserActivity activity, String filename, Button button) {
        this.activity = activity;
        this.filename = filename;
        this.button = button;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return ImageFileUtil.readBitmap(ImageFileUtil.getPath(activity, filename));
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            // The cache entry must be in place before onClick runs, so the click finds the bitmap
            // there instead of starting another load.
            activity.bitmapCache.put(filename, bitmap);
            activity.onClick(button);
        } else {
            EraserActivity.enableEraserUndoRedo(activity);
            EraserActivity.enableExtractorUndoRedo(activity);
        }
    }
}
