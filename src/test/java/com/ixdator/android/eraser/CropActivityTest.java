/*
 * Robolectric tests for the crop screen. Each test writes a generated PNG to the cache directory
 * and launches CropActivity with the file Uri as intent data. It then gives the window focus and
 * calls TestSupport.flush, after which the image should be shown and the controls enabled. Strokes
 * built from image coordinates with at() move the crop rectangle. Pressing next must write the
 * crop to cropped.bitmapbytes and start EraserActivity.
 */
package com.ixdator.android.eraser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.KeyEvent;

import com.power.photo.cut.background.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Bitmap img;

    private Uri png(int w, int h) throws Exception {
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            // Red holds the column and green the row, each masked to 8 bits, and blue is 0 on the
            // left half and 255 on the right. In a 60x40 image every pixel therefore differs, so a
            // crop taken at the wrong offset fails sameAs.
            px[i] = 0xFF000000 | (i % w & 255) << 16 | (i / w & 255) << 8 | (i % w < w / 2 ? 0 : 255);
        }
        img = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        File f = new File(app.getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            img.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    private ActivityController<CropActivity> start(Uri uri) {
        return Robolectric.buildActivity(CropActivity.class, new Intent(app, CropActivity.class).setData(uri)).setup();
    }

    private CropActivity load(ActivityController<CropActivity> c) throws Exception {
        c.windowFocusChanged(true);
        TestSupport.flush();
        return c.get();
    }

    private static boolean enabled(CropActivity a) {
        return a.cropBack.isEnabled() && a.cropHatena.isEnabled() && a.cropNext.isEnabled() && a.civ.isEnabled();
    }

    private static Bitmap cropped(CropActivity a) throws Exception {
        a.cropNext.performClick();
        // Pressing next must disable the controls at once, before the background save is flushed.
        assertFalse(a.cropNext.isEnabled() || a.cropBack.isEnabled() || a.civ.isEnabled());
        TestSupport.flush();
        return ImageFileUtil.decodeBitmap(ImageFileUtil.readBytes(a, "cropped.bitmapbytes"));
    }

    // image point (x, y) pairs to view points of the centred fit
    private static float[] at(CropImageView v, int w, int h, float... p) {
        // Example: a 300x300 view showing a 60x40 image gives s = min(5, 7.5) = 5, an x margin of
        // 0 and a y margin of (300 - 200) / 2 = 50. Image point (20, 15) then maps to view point
        // (100, 125). The passed array is overwritten in place.
        float s = Math.min(v.getWidth() / (float) w, v.getHeight() / (float) h);
        for (int i = 0; i < p.length; i++) {
            p[i] = p[i] * s + (i % 2 == 0 ? v.getWidth() - w * s : v.getHeight() - h * s) / 2;
        }
        return p;
    }

    @Test
    public void loadsPickedImageOnFocus() throws Exception {
        ActivityController<CropActivity> c = start(png(60, 40));
        // Before focus arrives, nothing is loaded, so back and next are still disabled.
        assertFalse(c.get().cropBack.isEnabled() || c.get().cropNext.isEnabled());
        CropActivity a = load(c);
        assertTrue(img.sameAs(a.civ.getBitmap()));
        assertTrue(enabled(a));
    }

    @Test
    public void unreadableImageToastsAndFinishes() throws Exception {
        // The Uri names a file that was never written.
        CropActivity a = load(start(Uri.fromFile(new File(app.getCacheDir(), "missing.png"))));
        assertEquals(app.getString(R.string.image_load_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cropsChosenRegionAndOpensEraser() throws Exception {
        CropActivity a = load(start(png(60, 40)));
        // Dragging the bottom-right corner from (60, 40) to (40, 30) shrinks the full-image
        // rectangle to 40x30 at the origin.
        TestSupport.stroke(a.civ, at(a.civ, 60, 40, 60, 40, 50, 35, 40, 30));
        assertEquals(new Rect(0, 0, 40, 30), a.civ.getCropRect());
        // A drag from (20, 15) to (50, 20) inside the rectangle shifts it by (30, 5). The right
        // edge would reach 70, so the expected rect is held against the image width 60, giving
        // (20, 5, 60, 35).
        TestSupport.stroke(a.civ, at(a.civ, 60, 40, 20, 15, 50, 20));
        assertEquals(new Rect(20, 5, 60, 35), a.civ.getCropRect());
        assertTrue(Bitmap.createBitmap(img, 20, 5, 40, 30).sameAs(cropped(a)));
        assertEquals(EraserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scalesLargeCropDownToPixelLimit() throws Exception {
        // No stroke is made, so the whole 500x400 image is cropped. The output must fill over 98%
        // of the computeCropSize pixel budget without exceeding it, and keep the 5:4 shape within
        // one pixel.
        CropActivity a = load(start(png(500, 400)));
        int max = CropActivity.computeCropSize(a);
        Bitmap out = cropped(a);
        int w = out.getWidth(), h = out.getHeight();
        assertTrue(w * h <= max && w * h > max * 0.98);
        assertEquals(w, h * 1.25, 1);
    }

    @Test
    public void backButtonBackKeyAndHelp() throws Exception {
        CropActivity a = load(start(png(60, 40)));
        // Activity a leaves through the back button after opening help, and b through the back
        // key. Both must finish with the crop exit animations.
        CropActivity b = load(start(png(60, 40)));
        a.cropHatena.performClick();
        assertEquals(app.getText(R.string.crop_help_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        a.cropBack.performClick();
        assertTrue(b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        for (CropActivity x : new CropActivity[] {a, b}) {
            assertTrue(x.isFinishing());
            assertEquals(R.anim.crop_exit_enter, shadowOf(x).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.crop_exit_exit, shadowOf(x).getPendingTransitionExitAnimationResourceId());
        }
    }
}
