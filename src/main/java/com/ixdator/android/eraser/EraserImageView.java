/*
 * Draws the eraser's working bitmap, optionally over a dimmed original and under a marker layer,
 * with a ring cursor showing the brush. All drawing and coordinate conversion goes through
 * imageToView, which fits the bitmap to the view and then applies the user's pan and pinch zoom,
 * so cursor and visible-area queries match what is drawn. handleGesture turns one- and
 * multi-finger touches into that zoom. moveCursor places the ring above the finger, and callers
 * read its position and radius back in bitmap pixels.
 */
package com.ixdator.android.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class EraserImageView extends View {
    private Bitmap bitmap, originalBitmap, markerBitmap;
    /**
     * Tool mode set by the activity; onDraw shows the marker layer for modes 5 and above and hides
     * the cursor in modes 4 and 8.
     */
    private int mode = 1;
    private boolean overlay, cursorShown;
    /**
     * Cursor lift above the finger and brush radius, both in dp; the radius starts at 15.
     */
    private double offsetDip, radiusDip = 15;
    /**
     * Centroid and mean spread of the pointers at the previous gesture event; lastCount is how
     * many pointers they came from.
     */
    private float cursorX, cursorY, lastX, lastY, lastSpan;
    private int lastCount;
    private final float density;
    /**
     * User pan and zoom, applied after the fit transform; starts as the identity.
     */
    private final Matrix zoom = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        cursorPaint.setStyle(Paint.Style.STROKE);
    }

    void setBitmap(Bitmap b) {
        bitmap = b;
        invalidate();
    }

    void setOriginalBitmap(Bitmap b) {
        originalBitmap = b;
        invalidate();
    }

    void setMarkerBitmap(Bitmap b) {
        markerBitmap = b;
        invalidate();
    }

    void setMode(int m) {
        mode = m;
        invalidate();
    }

    void setOverlayEnabled(boolean on) {
        overlay = on;
        invalidate();
    }

    void setCursorOffsetDip(double dip) {
        offsetDip = dip;
    }

    void setCursorRadiusDip(double dip) {
        radiusDip = dip;
        invalidate();
    }

    void moveCursor(double x, double y) {
        cursorX = (float) x;
        // Converts the offset to px and subtracts it, so the ring sits that far above the touch;
        // e.g. 40 dp at density 2 lifts it 80 px.
        cursorY = (float) (y - offsetDip * density);
        cursorShown = true;
    }

    double getCursorPointXOnImage() {
        return cursorOnImage()[0];
    }

    double getCursorPointYOnImage() {
        return cursorOnImage()[1];
    }

    double getCursorRadiusOnImage() {
        // Divides the on-screen radius by the current total scale; e.g. 15 dp at density 2 is 30
        // px, which at scale 0.5 covers 60 bitmap pixels.
        return radiusDip * density / imageToView().mapRadius(1f);
    }

    /**
     * Maps the whole view back into bitmap coordinates, rounds outward and clips to the bitmap;
     * returns null when there is no bitmap or none of it is on screen.
     */
    Rect getVisibleRectOnImage() {
        if (bitmap == null) {
            return null;
        }
        RectF f = new RectF(0, 0, getWidth(), getHeight());
        viewToImage().mapRect(f);
        Rect r = new Rect();
        f.roundOut(r);
        return r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) ? r : null;
    }

    boolean handleGesture(MotionEvent e) {
        int a = e.getActionMasked();
        // At the end of a gesture, lastCount 0 makes the next move set a new baseline instead of
        // jumping.
        if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
            lastCount = 0;
            return true;
        }
        // On POINTER_UP the lifting finger is still in the event, so it is skipped and the
        // centroid covers only the fingers that remain.
        int skip = a == MotionEvent.ACTION_POINTER_UP ? e.getActionIndex() : -1;
        int n = 0;
        float cx = 0, cy = 0, span = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i != skip) {
                cx += e.getX(i);
                cy += e.getY(i);
                n++;
            }
        }
        if (n == 0) {
            lastCount = 0;
            return true;
        }
        cx /= n;
        cy /= n;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i != skip) {
                // span is the mean distance of the pointers from their centroid; two fingers 200
                // px apart give 100.
                span += (float) Math.hypot(e.getX(i) - cx, e.getY(i) - cy);
            }
        }
        span /= n;
        // Only a move with the same pointer count as the last event pans or zooms; a change in
        // finger count just resets the baseline below, so the image doesn't jump.
        if (a == MotionEvent.ACTION_MOVE && n == lastCount) {
            zoom.postTranslate(cx - lastX, cy - lastY);
            if (n > 1 && lastSpan > 0) {
                float z = zoom.mapRadius(1f);
                // The user zoom z times span/lastSpan is clamped to 0.5 through 20, then divided
                // by z to get this step; e.g. z = 19 with the fingers spreading to 1.5 times their
                // span gives 28.5, clamped to 20, so f = 20/19. The limit applies to the user zoom
                // on top of the fit.
                float f = Math.max(0.5f, Math.min(20f, z * span / lastSpan)) / z;
                zoom.postScale(f, f, cx, cy);
            }
            invalidate();
        }
        // The baseline is updated on every event, DOWN and POINTER_DOWN included, so the first
        // move after a change of fingers starts from here.
        lastX = cx;
        lastY = cy;
        lastSpan = span;
        lastCount = n;
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        Matrix m = imageToView();
        // Layers are drawn in order: the original at alpha 80 when the overlay is on, then the
        // working bitmap, then the marker at alpha 128 in modes 5 and up, then the cursor.
        if (overlay && originalBitmap != null) {
            dimPaint.setAlpha(80);
            c.drawBitmap(originalBitmap, m, dimPaint);
        }
        if (bitmap != null) {
            c.drawBitmap(bitmap, m, paint);
        }
        if (mode >= 5 && markerBitmap != null) {
            dimPaint.setAlpha(128);
            c.drawBitmap(markerBitmap, m, dimPaint);
        }
        if (cursorShown && mode != 4 && mode != 8) {
            // The ring is drawn twice, a 3 dp black stroke under a 1 dp white one, so it shows on
            // both light and dark content.
            float r = (float) (radiusDip * density);
            cursorPaint.setColor(Color.BLACK);
            cursorPaint.setStrokeWidth(3 * density);
            c.drawCircle(cursorX, cursorY, r, cursorPaint);
            cursorPaint.setColor(Color.WHITE);
            cursorPaint.setStrokeWidth(density);
            c.drawCircle(cursorX, cursorY, r, cursorPaint);
        }
    }

    // fit (centred, aspect kept) followed by the user zoom
    private Matrix imageToView() {
        Matrix m = new Matrix();
        if (bitmap != null) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            float s = Math.min(getWidth() / w, getHeight() / h);
            // A zero view size before layout gives scale 0; that case, NaN and an infinite scale
            // fall back to 1.
            if (!(s > 0) || Float.isInfinite(s)) {
                s = 1;
            }
            m.setScale(s, s);
            m.postTranslate((getWidth() - w * s) / 2f, (getHeight() - h * s) / 2f);
        }
        // postConcat applies zoom after the fit, so the zoom works in view pixels; with no bitmap
        // only the zoom remains.
        m.postConcat(zoom);
        return m;
    }

    private Matrix viewToImage() {
        Matrix inv = new Matrix();
        imageToView().invert(inv);
        return inv;
    }

    /**
     * Maps the cursor centre from view pixels back to bitmap pixels; each of the two getters
     * computes this anew.
     */
    private float[] cursorOnImage() {
        float[] p = {cursorX, cursorY};
        viewToImage().mapPoints(p);
        return p;
    }
}
