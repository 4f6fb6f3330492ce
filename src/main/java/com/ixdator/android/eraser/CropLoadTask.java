/*
 * Decodes the image at the CropActivity's uri in the background and hands it to the crop view. It
 * opens the stream twice: first it reads only the bounds, to choose a power-of-two sample size
 * that keeps the pixel count within four times CropActivity.computeCropSize, then it decodes the
 * pixels. On success onPostExecute sets the bitmap and enables the buttons; any exception or
 * failed decode gives null, which shows a toast and finishes the activity.
 */
package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.power.photo.cut.background.R;

import java.io.InputStream;

final class CropLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final CropActivity a;

    CropLoadTask(CropActivity a) {
        this.a = a;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = a.getContentResolver().openInputStream(a.uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            // Sizes rounded up, as decoders may do, so the result stays within the limit.
            long max = 4L * CropActivity.computeCropSize(a);
            int s = 1;
            // Doubles s until the sampled size fits; e.g. a 4000x3000 image with a limit of
            // 4,000,000 has 12,000,000 pixels at s = 1 and 2000x1500 = 3,000,000 at s = 2, which
            // fits.
            while ((long) ((o.outWidth + s - 1) / s) * ((o.outHeight + s - 1) / s) > max) {
                s *= 2;
            }
            o.inJustDecodeBounds = false;
            o.inSampleSize = s;
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (InputStream in = a.getContentResolver().openInputStream(a.uri)) {
                return BitmapFactory.decodeStream(in, null, o);
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            a.civ.setBitmap(bitmap);
            a.setButtonsEnabled(true);
        } else {
            Toast.makeText(a, R.string.image_load_failed, Toast.LENGTH_LONG).show();
            a.finish();
        }
    }
}
