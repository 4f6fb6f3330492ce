/*
 * Cuts the chosen rectangle out of the crop view's bitmap in the background, shrinks it when it
 * has more than maxPixels pixels, and writes it to the working file cropped.bitmapbytes. After a
 * successful write it starts EraserActivity; otherwise it shows a toast and re-enables the crop
 * screen's buttons.
 */
package com.ixdator.android.eraser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.widget.Toast;

import com.power.photo.cut.background.R;

final class CropTask extends AsyncTask<Void, Void, Boolean> {
    private final CropActivity activity;
    private final int maxPixels;

    // Of the three pixel-count limits only b, the crop size, is used.
    CropTask(CropActivity activity, int a, int b, int c) {
        this.activity = activity;
        this.maxPixels = b;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Rect r = activity.civ.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(activity.civ.getBitmap(), r.left, r.top, r.width(), r.height());
        double pixels = (double) cropped.getWidth() * cropped.getHeight();
        if (pixels > maxPixels) {
            // Scaling both sides by the square root of the ratio meets the pixel budget and keeps
            // the aspect ratio; e.g. 4000x3000 with a budget of 3,000,000 gives sqrt(0.25) = 0.5,
            // so 2000x1500. Math.max(1, ...) keeps a thin crop from shrinking to 0 px.
            double scale = Math.sqrt(maxPixels / pixels);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, (int) (cropped.getWidth() * scale)),
                    Math.max(1, (int) (cropped.getHeight() * scale)), true);
        }
        return ImageFileUtil.writeBytes(activity, "cropped.bitmapbytes", ImageFileUtil.toBytes(cropped));
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (saved) {
            activity.startActivity(new Intent(activity, EraserActivity.class));
        } else {
            Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_LONG).show();
            activity.setButtonsEnabled(true);
        }
    }
}
