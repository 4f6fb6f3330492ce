/*
 * Erases the area around a touched point whose colour is close to the touched pixel, within a
 * rectangle of the edit bitmap set by left, top, width and height. Each pixel is marked white or
 * black by comparing its channels with autoThreshold. nativeFloodFill then clears the connected
 * white region from the touch point, and those pixels become fully transparent. autoPending is set
 * before the work and checked after it, so a result cleared in the meantime is never applied; an
 * applied result is written back, redrawn and followed by saveEraserState.
 */
package com.ixdator.android.eraser;

import android.os.AsyncTask;

final class FloodFillTask extends AsyncTask<Void, Void, int[]> {
    private final EraserActivity activity;
    private final int width;
    private final int y;
    private final int top;
    private final int x;
    private final int left;
    private final int height;

    FloodFillTask(EraserActivity activity, int width, int y, int top, int x, int left, int height) {
        this.activity = activity;
        this.width = width;
        this.y = y;
        this.top = top;
        this.x = x;
        this.left = left;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        activity.autoPending = true;
    }

    @Override
    protected int[] doInBackground(Void... params) {
        int[] pixels = new int[width * height];
        activity.editBitmap.getPixels(pixels, 0, width, left, top, width, height);
        // x and y are bitmap coordinates, so the touched pixel's index in the rectangle is (y -
        // top) * width + (x - left); e.g. width 100 and a touch 5 px right and 2 px down from the
        // corner gives 205.
        int touched = pixels[(y - top) * width + (x - left)];
        double threshold = activity.autoThreshold;
        // White where every channel (A, R, G, B) is within the threshold of the touched colour.
        int[] mapped = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            mapped[i] = 0xFFFFFFFF;
            for (int s = 0; s < 32; s += 8) {
                // A difference equal to the threshold still counts as close; e.g. with threshold
                // 30, red 100 against a touched red of 130 stays white, while 131 turns the pixel
                // black.
                if (Math.abs(((pixels[i] >>> s) & 0xff) - ((touched >>> s) & 0xff)) > threshold) {
                    mapped[i] = 0xFF000000;
                }
            }
        }
        // Sets the 4-connected region of the touched value to 0.
        activity.nativeFloodFill(mapped, width, height, x - left, y - top);
        for (int i = 0; i < pixels.length; i++) {
            if (mapped[i] == 0) {
                // An int of 0 is ARGB with alpha 0, so these pixels become transparent.
                pixels[i] = 0;
            }
        }
        return pixels;
    }

    @Override
    protected void onPostExecute(int[] pixels) {
        // A touch or click since the start cleared autoPending: the result is dropped.
        if (activity.autoPending) {
            activity.editBitmap.setPixels(pixels, 0, width, left, top, width, height);
            activity.imageView.invalidate();
            activity.autoPending = false;
            activity.saveEraserState();
        }
    }
}
