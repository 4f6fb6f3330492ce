package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;

final class LoadExtractorRedoTask extends AsyncTask<Void, Void, Bitmap> {
    private final EraserActivity activity;
    private final String filename;

    LoadExtractorRedoTask(EraserActivity activity, String filename) {
        this.activity = activity;
        this.filename = filename;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return ImageFileUtil.readBitmap(ImageFileUtil.getPath(activity, filename));
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            activity.bitmapCache.put(filename, bitmap);
            activity.markerCanvas.drawColor(0xff000000, PorterDuff.Mode.CLEAR);
            activity.markerCanvas.drawBitmap(bitmap, 0f, 0f, null);
            activity.imageView.invalidate();
            activity.extractorUndoList.add(0, filename);
            activity.extractorRedoList.remove(filename);
            new PersistHistoryTask(activity).execute();
        }
        EraserActivity.enableExtractorUndoRedo(activity);
    }
}
