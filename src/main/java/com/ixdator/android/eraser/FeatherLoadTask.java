/*
 * Loads the bitmap that DoneButtonListener wrote to edited.bitmapbytes off the main thread and
 * keeps it as bitmapCopy. It then makes a copy as smooth and runs the activity's smoothing on it.
 * On success the view shows smooth and the back and done buttons become clickable; if the file is
 * missing or malformed, decodeBitmap returns null and the activity finishes.
 */
package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Button;

final class FeatherLoadTask extends AsyncTask<Void, Void, Boolean> {
    private final FeatherActivity activity;
    private final Button backButton;
    private final Button doneButton;

    FeatherLoadTask(FeatherActivity activity, Button backButton, Button doneButton) {
        this.activity = activity;
        this.backButton = backButton;
        this.doneButton = doneButton;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        activity.bitmapCopy = ImageFileUtil.decodeBitmap(ImageFileUtil.readBytes(activity, "edited.bitmapbytes"));
        if (activity.bitmapCopy == null) {
            return false;
        }
        // copy(..., true) gives a mutable ARGB_8888 bitmap that the smoothing step can change in
        // place.
        activity.smooth = activity.bitmapCopy.copy(Bitmap.Config.ARGB_8888, true);
        activity.applySmooth();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        if (loaded) {
            activity.eiv.setBitmap(activity.smooth);
            activity.eiv.invalidate();
            backButton.setClickable(true);
            doneButton.setClickable(true);
        } else {
            activity.finish();
        }
    }
}
