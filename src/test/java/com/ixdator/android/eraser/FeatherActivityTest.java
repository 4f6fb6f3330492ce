/*
 * Robolectric tests for the feather screen. start() writes a 40x40 image to edited.bitmapbytes,
 * launches FeatherActivity and flushes. The image is an opaque square at 5..24 plus one isolated
 * pixel at (34, 34). The tests check the smoothed alpha at levels chosen with smoothButtons, plus
 * background toggling, help, pinch and back. They also check saving a PNG to the public Pictures
 * directory and that the level and background survive recreation.
 */
package com.ixdator.android.eraser;

import static android.os.Environment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
import java.nio.file.Files;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class FeatherActivityTest {
    private final int[] in = new int[1600];
    private ActivityController<FeatherActivity> c;

    private FeatherActivity start() throws Exception {
        for (int i = 0; i < 1600; i++) { // square 5..24
            // (x + 15) / 20 equals 1 only for x from 5 to 24, and likewise for y.
            in[i] = (i % 40 + 15) / 20 == 1 && (i / 40 + 15) / 20 == 1 ? 0xFF3366CC : 0;
        }
        in[34 * 40 + 34] = 0xFF3366CC; // spike
        ImageFileUtil.writeBytes(RuntimeEnvironment.getApplication(), "edited.bitmapbytes",
                ImageFileUtil.toBytes(Bitmap.createBitmap(in, 40, 40, Bitmap.Config.ARGB_8888)));
        c = Robolectric.buildActivity(FeatherActivity.class).setup();
        TestSupport.flush();
        return c.get();
    }

    private static int[] px(Bitmap b) {
        int[] p = new int[1600];
        b.getPixels(p, 0, 40, 0, 0, 40, 40);
        return p;
    }

    @Test
    public void loadsWithLevelOne() throws Exception {
        FeatherActivity a = start();
        // Level 1 removes the lone pixel, and 170 at the square's left edge is two thirds of full
        // alpha.
        assertEquals(0, a.smooth.getPixel(34, 34) >>> 24);
        assertEquals(170, a.smooth.getPixel(5, 15) >>> 24);
        // The interior pixel, index 15 * 40 + 15 = 615, is unchanged.
        assertEquals(in[615], a.smooth.getPixel(15, 15));
        assertTrue(a.findViewById(R.id.featherTitleAndBackButton).isClickable()
                && a.findViewById(R.id.featherDoneButton).isClickable());
    }

    @Test
    public void smoothButtonsSetLevel() throws Exception {
        FeatherActivity a = start();
        // Button 0 leaves every pixel as written, and only the pressed button is selected.
        a.smoothButtons[0].performClick();
        assertArrayEquals(in, px(a.smooth));
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 0, a.smoothButtons[i].isSelected());
        }
        // Four erosions shrink the square to 9..20. A 3x3 mean at x 7 to 10 then covers 0, 1, 2
        // and 3 opaque columns, giving 0, 85, 170 and 255.
        a.smoothButtons[5].performClick();
        assertEquals(0, a.smooth.getPixel(34, 34) >>> 24);
        // 4 erosions, then one 3x3 pass
        assertArrayEquals(new int[] {0, 85, 170, 255}, IntStream.range(7, 11).map(x -> a.smooth.getPixel(x, 15) >>> 24).toArray());
    }

    @Test
    public void backgroundHelpPinchAndBack() throws Exception {
        FeatherActivity a = start();
        // One press turns the bright background on. The pinch must then shrink the cursor radius
        // on the image.
        a.featherBackgroundColorButton.performClick();
        assertTrue(a.isBright);
        a.findViewById(R.id.featherHelpButton).performClick();
        assertEquals(a.getText(R.string.feather_help_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        double r = a.eiv.getCursorRadiusOnImage();
        TestSupport.pinch(a.eiv, 100, 100, 10, 30);
        assertTrue(a.eiv.getCursorRadiusOnImage() < r);
        a.findViewById(R.id.featherTitleAndBackButton).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void doneSavesPng() throws Exception {
        FeatherActivity a = start();
        a.findViewById(R.id.featherDoneButton).performClick();
        // Exactly one file must be saved, and the toast must end with its path.
        File[] f = getExternalStoragePublicDirectory(DIRECTORY_PICTURES).listFiles();
        assertEquals(1, f.length);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" " + f[0].getPath()));
        byte[] b = Files.readAllBytes(f[0].toPath());
        Bitmap png = BitmapFactory.decodeByteArray(b, 0, b.length);
        assertTrue(png.getWidth() == 40 && png.getHeight() == 40);
        int[] g = px(png), s = px(a.smooth);
        for (int i = 0; i < 1600; i++) {
            // Alpha must match everywhere, but colour is compared only where alpha is 255, so
            // partly transparent pixels may differ in colour.
            assertEquals(s[i] >>> 24, g[i] >>> 24);
            assertTrue(s[i] >>> 24 < 255 || s[i] == g[i]);
        }
    }

    @Test
    public void recreationKeepsState() throws Exception {
        FeatherActivity a = start();
        a.smoothButtons[3].performClick();
        a.featherBackgroundColorButton.performClick();
        // Level 3 and the bright background must survive recreation.
        a = c.recreate().get();
        TestSupport.flush();
        assertEquals(3, a.smoothNum);
        assertTrue(a.smoothButtons[3].isSelected());
        assertTrue(a.isBright);
    }
}
