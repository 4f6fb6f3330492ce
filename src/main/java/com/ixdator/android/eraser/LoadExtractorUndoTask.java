package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;

final class LoadExtractorUndoTask extends AsyncTask<Void, Void, Bitmap> {
    private final EraserActivity activity;
    private final String filename;

    LoadExtractorUndoTask(EraserActivity activity, String filename) {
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
            String name = (String) activity.extractorUndoList.get(0);
            activity.extractorRedoList.add(0, name);
            activity.extractorUndoList.remove(name);
            new PersistHistoryTask(activity).execute();
        }
        EraserActivity.enableExtractorUndoRedo(activity);
    }
}
