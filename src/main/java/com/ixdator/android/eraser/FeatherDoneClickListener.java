/*
 * Saves FeatherActivity's smoothed bitmap as a PNG in the shared Pictures directory, named eraser_
 * plus the current time in milliseconds, and reports either the full path or a failure in a toast.
 */
package com.ixdator.android.eraser;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.power.photo.cut.background.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class FeatherDoneClickListener implements View.OnClickListener {
    private final FeatherActivity a;

    FeatherDoneClickListener(FeatherActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs isn't checked; if the folder still doesn't exist, opening the
        // stream throws an IOException and the failure toast is shown.
        dir.mkdirs();
        File file = new File(dir, "eraser_" + System.currentTimeMillis() + ".png");
        // PNG keeps the transparency.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is passed, though PNG is lossless and ignores the quality value.
            a.smooth.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(a, R.string.save_failed, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(a, a.getString(R.string.saved_to) + " " + file.getPath(), Toast.LENGTH_LONG).show();
    }
}
