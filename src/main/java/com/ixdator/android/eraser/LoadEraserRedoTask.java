package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;

final class LoadEraserRedoTask extends AsyncTask<Void, Void, Bitmap> {
    private final EraserActivity activity;
    private final String filename;

    LoadEraserRedoTask(EraserActivity activity, String filename) {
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
            activity.editCanvas.drawColor(0xff000000, PorterDuff.Mode.CLEAR);
            activity.editCanvas.drawBitmap(bitmap, 0f, 0f, null);
            activity.imageView.invalidate();
            activity.undoList.add(0, filename);
            activity.redoList.remove(filename);
        }
        EraserActivity.enableEraserUndoRedo(activity);
    }
}
