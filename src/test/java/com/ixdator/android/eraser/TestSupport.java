/*
 * Helpers for Robolectric UI tests that settle background work and fake touch input on the eraser
 * screens. flush and await let AsyncTask work, plain threads and the main looper finish before a
 * test asserts. startEditor opens EraserActivity on a given bitmap, and at converts image
 * coordinates into view coordinates by probing the view's cursor. stroke and pinch send synthetic
 * MotionEvent sequences for one-finger and two-finger gestures.
 */
package com.ixdator.android.eraser;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

final class TestSupport {
    /** Lets queued AsyncTasks, the results they post and the animations they start finish. */
    static void flush() throws InterruptedException {
        // Six rounds let chains settle in which a posted result queues another task, which then
        // posts again.
        for (int i = 0; i < 6; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            // The serial executor runs tasks in order, so the latch counts down only after every
            // task queued before it has run.
            AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
            // A timeout is not reported; the loop goes on and the caller's assertions show the
            // failure.
            latch.await(30, TimeUnit.SECONDS);
            // Advances the main looper by 600 ms of virtual time, which delivers onPostExecute
            // results and runs the animations they start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    /** Starts the editor on a cropped image as CropTask does; the cursor offset is set to 0. */
    static ActivityController<EraserActivity> startEditor(Bitmap cropped) throws InterruptedException {
        // Saves the bitmap under the file name that EraserActivity reads on start, so the editor
        // opens on this image.
        ImageFileUtil.writeBytes(RuntimeEnvironment.getApplication(), "cropped.bitmapbytes", ImageFileUtil.toBytes(cropped));
        ActivityController<EraserActivity> controller = Robolectric.buildActivity(EraserActivity.class).setup();
        flush();
        // With a zero offset the cursor sits on the touch point, so the strokes and at() line up
        // with image pixels.
        controller.get().offsetSeekBar.setProgress(0);
        return controller;
    }

    /** View points of the given image points, through the view's own mapping. */
    static float[] at(EraserImageView view, double... imagePoints) {
        // Reads the image point under view points (0,0) and (100,100) and assumes one uniform
        // scale for x and y; for example, if view x 0 maps to image x 10 and view x 100 to image x
        // 60, then scale is 2 and image x 35 maps to view x 50.
        view.moveCursor(0, 0);
        double x0 = view.getCursorPointXOnImage(), y0 = view.getCursorPointYOnImage();
        view.moveCursor(100, 100);
        double scale = 100 / (view.getCursorPointXOnImage() - x0);
        float[] points = new float[imagePoints.length];
        // Image points come in x,y pairs, so the argument count must be even.
        for (int i = 0; i < points.length; i += 2) {
            points[i] = (float) ((imagePoints[i] - x0) * scale);
            points[i + 1] = (float) ((imagePoints[i + 1] - y0) * scale);
        }
        return points;
    }

    /** Waits for work on plain threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 1000 rounds of 10 ms, about ten seconds, and idles the main looper each
        // round so that results posted by the threads run. It returns quietly on timeout, so
        // callers assert after it.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** One-finger stroke through the given view points. */
    static void stroke(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // Needs at least one x,y pair; with just one pair the stroke is a DOWN followed by an UP
        // at the same point.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            // The first point starts the gesture and the rest are moves; every event shares one
            // timestamp.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    /** Two-finger pinch about (x, y): the fingers go from distance 2 * from to 2 * to. */
    static void pinch(View view, float x, float y, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Encodes pointer index 1 into the action, so the POINTER_DOWN and POINTER_UP events refer
        // to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The first finger lands alone at the left position, x - from. Example: from 50 and to 100
        // spreads the fingers from 100 to 200 pixels apart, which is a zoom in.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - from, y, 0));
        twoFingers(view, t, MotionEvent.ACTION_POINTER_DOWN | second, x, y, from);
        // A halfway move gives the gesture detector an intermediate span before the final one.
        twoFingers(view, t, MotionEvent.ACTION_MOVE, x, y, (from + to) / 2);
        twoFingers(view, t, MotionEvent.ACTION_MOVE, x, y, to);
        twoFingers(view, t, MotionEvent.ACTION_POINTER_UP | second, x, y, to);
        // The first finger lifts last, at the position it reached, x - to.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - to, y, 0));
    }

    /**
     * Sends one event with pointer ids 0 and 1 placed at x - d and x + d on the same y, marked as
     * a finger on a touchscreen with both precisions set to 1.
     */
    private static void twoFingers(View view, long t, int action, float x, float y, float d) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x - d : x + d;
            coords[i].y = y;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }
}
