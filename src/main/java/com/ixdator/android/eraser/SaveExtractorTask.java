package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.os.AsyncTask;

final class SaveExtractorTask extends AsyncTask<Void, Void, Void> {
    private final EraserActivity activity;
    private final Bitmap bitmap;
    private final String name;

    SaveExtractorTask(EraserActivity activity, Bitmap bitmap, String name) {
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
        for (Object n : activity.extractorRedoList) {
            new RemoveEraserStateTask(activity, (String) n).execute();
        }
        activity.extractorRedoList.clear();
        EraserActivity.enableExtractorUndoRedo(activity);
    }
}
