/*
 * Ends an extractor session by wiping the markers and restarting the marker history. onPreExecute,
 * on the UI thread, clears the marker bitmap, drops every extractor undo and redo name from the
 * lists and the cache, and nulls sourceBitmap. It then stores a copy of the cleared marker bitmap
 * under a new name as the only undo entry. doInBackground deletes the old files and writes that
 * copy, and onPostExecute refreshes the extractor buttons.
 */
package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

final class ResetEraserTask extends AsyncTask<Void, Void, Void> {
    private final EraserActivity activity;
    /**
     * Filled on the UI thread in onPreExecute and read in doInBackground, so the old files are
     * deleted only after the lists and cache no longer name them.
     */
    private final ArrayList<String> oldNames = new ArrayList<String>();
    private String key;
    private Bitmap copy;

    ResetEraserTask(EraserActivity activity) {
        this.activity = activity;
    }

    // The marker history is dropped and a blank base entry starts the next extractor session.
    @Override
    protected void onPreExecute() {
        activity.markerCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        oldNames.addAll(activity.extractorUndoList);
        oldNames.addAll(activity.extractorRedoList);
        for (String n : oldNames) {
            activity.bitmapCache.remove(n);
        }
        activity.extractorUndoList.clear();
        activity.extractorRedoList.clear();
        activity.sourceBitmap = null;
        key = ImageFileUtil.createFileName();
        // The copy is what gets written, so strokes drawn on markerBitmap before the background
        // write runs cannot change the stored base entry.
        copy = activity.markerBitmap.copy(Bitmap.Config.ARGB_8888, true);
        activity.bitmapCache.put(key, copy);
        activity.extractorUndoList.add(key);
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (String n : oldNames) {
            new File(ImageFileUtil.getPath(activity, n)).delete();
        }
        ImageFileUtil.writeBytes(activity, key, ImageFileUtil.toBytes(copy));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        EraserActivity.enableExtractorUndoRedo(activity);
    }
}
