/*
 * Discards one history state in the background: the named bitmap is dropped from the activity's
 * bitmap cache and its file is deleted. A failed delete is not reported.
 */
package com.ixdator.android.eraser;

import android.os.AsyncTask;

import java.io.File;

final class RemoveEraserStateTask extends AsyncTask<Void, Void, Void> {
    private final EraserActivity activity;
    private final String name;

    RemoveEraserStateTask(EraserActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.bitmapCache.remove(name);
        new File(ImageFileUtil.getPath(activity, name)).delete();
        return null;
    }
}
