/*
 * Saves an extractor marker state the way SaveEraserTask saves an eraser state. After writing, it
 * discards only the extractor redo states and refreshes the extractor buttons. extractorUndoList
 * is not trimmed to historyLimit.
 */
package com.ixdator.android.eraser;

import android.graphics.Bitmap;

final class SaveExtractorTask extends SaveEraserTask {
    SaveExtractorTask(EraserActivity activity, Bitmap bitmap, String name) {
        super(activity, bitmap, name);
    }

    @Override
    protected void onPostExecute(Void result) {
        // A new stroke invalidates every redo entry.
        for (String n : activity.extractorRedoList) {
            new RemoveEraserStateTask(activity, n).execute();
        }
        activity.extractorRedoList.clear();
        EraserActivity.enableExtractorUndoRedo(activity);
    }
}
