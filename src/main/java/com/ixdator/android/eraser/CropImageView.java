/*
 * Shows a bitmap scaled to fit the view and lets the user drag a crop rectangle over it. The
 * rectangle is kept in bitmap pixel coordinates, and fit() builds the bitmap-to-view matrix anew
 * for each draw and each touch, so both use the same transform even after a resize. On a down
 * event, onTouchEvent picks a drag mode (corner, edge, whole rectangle or nothing), and later
 * moves change the rectangle within the bitmap. setBitmap resets the crop to the whole image, and
 * getCropRect returns it rounded to whole pixels.
 */
package com.ixdator.android.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    /**
     * Bit flags for the drag mode; edge flags combine with OR to make a corner, e.g. LEFT | TOP =
     * 3, while MOVE shares no bits with them and stands alone.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
    /**
     * Smallest crop width and height, in bitmap pixels, that an edge drag may leave.
     */
    private static final float MIN = 8;
    private Bitmap bitmap;
    private final RectF crop = new RectF();
    /**
     * Current drag mode built from the flags above, or 0 when no drag is in progress.
     */
    private int drag;
    /**
     * Previous touch position in view pixels, used to get the delta of each move.
     */
    private float lastX, lastY;
    private final float density;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint paint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    void setBitmap(Bitmap b) {
        bitmap = b;
        if (b != null) {
            crop.set(0, 0, b.getWidth(), b.getHeight());
        }
        invalidate();
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Rounds the float rectangle to whole pixels and trims it to the bitmap bounds; returns null
     * when no bitmap is set.
     */
    Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect();
        crop.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return r;
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bitmap == null) {
            return;
        }
        Matrix m = fit();
        c.drawBitmap(bitmap, m, bitmapPaint);
        RectF img = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(img);
        RectF r = new RectF();
        m.mapRect(r, crop);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four bands darken the image outside the crop: above and below across the full width,
        // then left and right only between the crop's top and bottom, so no area is darkened
        // twice.
        c.drawRect(img.left, img.top, img.right, r.top, paint);
        c.drawRect(img.left, r.bottom, img.right, img.bottom, paint);
        c.drawRect(img.left, r.top, r.left, r.bottom, paint);
        c.drawRect(r.right, r.top, img.right, r.bottom, paint);
        paint.setColor(0xffffffff);
        // Half-size of each corner handle is 5 dp; at density 2 that is 10 px, giving 20 px
        // squares centred on the corners.
        float k = 5 * density;
        for (int i = 0; i < 4; i++) {
            // i runs 0 to 3 over the corners: even i picks the left side and odd i the right; i
            // below 2 picks the top and the rest the bottom.
            float x = i % 2 == 0 ? r.left : r.right, y = i < 2 ? r.top : r.bottom;
            c.drawRect(x - k, y - k, x + k, y + k, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        c.drawRect(r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled() || bitmap == null) {
            return false;
        }
        Matrix m = fit();
        float x = e.getX(), y = e.getY();
        int a = e.getActionMasked();
        if (a == MotionEvent.ACTION_DOWN) {
            RectF r = new RectF();
            m.mapRect(r, crop);
            // Grab distance of 24 dp around each edge of the crop rectangle as drawn on screen.
            float slop = 24 * density;
            float dl = Math.abs(x - r.left), dr = Math.abs(x - r.right);
            float dt = Math.abs(y - r.top), db = Math.abs(y - r.bottom);
            // Takes the nearer vertical edge if it lies within slop, with ties going to LEFT; e.g.
            // with slop 48 px, a touch 10 px from the left and 300 px from the right gives LEFT.
            int h = Math.min(dl, dr) > slop ? 0 : dl <= dr ? LEFT : RIGHT;
            int v = Math.min(dt, db) > slop ? 0 : dt <= db ? TOP : BOTTOM;
            // Near both a horizontal and a vertical edge means a corner. A single edge counts only
            // while the touch lies along that edge's span. Otherwise a touch inside moves the
            // whole rectangle, and a touch outside starts no drag.
            if (h != 0 && v != 0) {
                drag = h | v;
            } else if (h != 0 && y >= r.top && y <= r.bottom) {
                drag = h;
            } else if (v != 0 && x >= r.left && x <= r.right) {
                drag = v;
            } else {
                drag = r.contains(x, y) ? MOVE : 0;
            }
        } else if (a == MotionEvent.ACTION_MOVE && drag != 0) {
            // Converts the finger's delta from view pixels to bitmap pixels; with a fit scale of
            // 2, a 10 px move shifts the crop by 5 bitmap pixels.
            float s = m.mapRadius(1f);
            float dx = (x - lastX) / s, dy = (y - lastY) / s;
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            if (drag == MOVE) {
                // Clamps the move so the rectangle stops at the bitmap border without changing
                // size; e.g. crop.left 3 and dx -10 give dx -3.
                dx = Math.max(-crop.left, Math.min(dx, w - crop.right));
                dy = Math.max(-crop.top, Math.min(dy, h - crop.bottom));
                crop.offset(dx, dy);
            }
            // the image bounds win over the minimum size for images smaller than MIN
            if ((drag & LEFT) != 0) {
                // Keeps the left edge at least MIN left of the right edge and not below 0; e.g.
                // right 100, left 95 and dx 2 give min(97, 92) = 92.
                crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - MIN));
            }
            if ((drag & RIGHT) != 0) {
                crop.right = Math.min(w, Math.max(crop.right + dx, crop.left + MIN));
            }
            if ((drag & TOP) != 0) {
                crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - MIN));
            }
            if ((drag & BOTTOM) != 0) {
                crop.bottom = Math.min(h, Math.max(crop.bottom + dy, crop.top + MIN));
            }
            invalidate();
        } else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
            // Reports whether this gesture was a crop drag, then resets so the next down event
            // chooses afresh.
            boolean handled = drag != 0;
            drag = 0;
            return handled;
        }
        // Stored after the down event too, so the first move's delta starts from the touch point.
        lastX = x;
        lastY = y;
        // Returns true only while a drag is active, so a down that starts no drag is not consumed
        // and the view gets no further events for that gesture.
        return drag != 0;
    }

    /**
     * Scales the bitmap to fit the view with its aspect ratio kept, then centres it; e.g. a
     * 2000x1000 bitmap in a 1000x1000 view gets scale 0.5 and is shifted down (1000 - 500) / 2 =
     * 250 px.
     */
    private Matrix fit() {
        Matrix m = new Matrix();
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float s = Math.min(getWidth() / w, getHeight() / h);
        // Before layout the view size is 0, giving scale 0; that case, NaN (for which !(s > 0) is
        // true) and an infinite scale all fall back to 1.
        if (!(s > 0) || Float.isInfinite(s)) {
            s = 1;
        }
        m.setScale(s, s);
        m.postTranslate((getWidth() - w * s) / 2f, (getHeight() - h * s) / 2f);
        return m;
    }
}
