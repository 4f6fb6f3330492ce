/*
 * Robolectric tests for the eraser screen. TestSupport.startEditor opens it on a 100x100 picture,
 * and strokes are built from image coordinates with TestSupport.at. TestSupport.flush is called
 * wherever a result depends on background saves or loads. The tests cover the manual, auto, repair
 * and zoom tools, undo and redo with the history limit, the seek bars, leaving and finishing, and
 * recovery after recreation. undoList runs newest first, with the base cropped.bitmapbytes entry
 * last.
 */
package com.ixdator.android.eraser;

import static com.ixdator.android.eraser.TestSupport.at;
import static com.ixdator.android.eraser.TestSupport.flush;
import static com.ixdator.android.eraser.TestSupport.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.power.photo.cut.background.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {
    /** White, with a blue square at 30..69. */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 30; y < 70; y++) {
            for (int x = 30; x < 70; x++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    private static EraserActivity start() throws Exception {
        return TestSupport.startEditor(picture()).get();
    }

    private static int alpha(EraserActivity a, int x, int y) {
        return Color.alpha(a.editBitmap.getPixel(x, y));
    }

    /**
     * Row 10 lies above the blue square, so the stroke crosses only white pixels from x 10 to 90.
     * The flush lets the save task finish.
     */
    private static void eraseRow10(EraserActivity a) throws Exception {
        stroke(a.imageView, at(a.imageView, 10, 10, 50, 10, 90, 10));
        flush();
    }

    @Test
    public void loadShowsCroppedImageAndEnablesBackAndDone() throws Exception {
        EraserActivity a = start();
        assertEquals(Color.BLUE, a.editBitmap.getPixel(50, 50));
        assertEquals(Color.WHITE, a.editBitmap.getPixel(5, 5));
        // Before any stroke, the history holds only the base entry from the crop step, so undo is
        // disabled.
        assertEquals(Arrays.asList("cropped.bitmapbytes"), a.undoList);
        assertTrue(a.historyLimit >= 5 && a.historyLimit <= 200);
        assertTrue(a.titleBackButton.isClickable() && a.doneButton.isClickable() && a.manualButton.isSelected());
        assertFalse(a.undoButton.isEnabled());
        // With the base file deleted, a fresh editor cannot load its picture and must finish.
        new File(ImageFileUtil.getPath(a, "cropped.bitmapbytes")).delete();
        EraserActivity missing = Robolectric.buildActivity(EraserActivity.class).setup().get();
        flush();
        assertTrue(missing.isFinishing());
    }

    @Test
    public void manualStrokeErasesUnderCursorAndBecomesUndoEntry() throws Exception {
        EraserActivity a = start();
        // Progress 5 sets the eraser width. Pixel (12, 10), two pixels past the stroke start, is
        // erased while row 20 is not.
        a.seekBar.setProgress(5);
        eraseRow10(a);
        assertEquals(0, alpha(a, 50, 10));
        assertEquals(0, alpha(a, 12, 10));
        assertEquals(255, alpha(a, 50, 20));
        // One stroke adds one entry at index 0 above the base, and the flush writes its file. The
        // undo label counts steps above the base, so 2 entries give "1".
        assertEquals(2, a.undoList.size());
        assertTrue(new File(ImageFileUtil.getPath(a, a.undoList.get(0))).exists());
        assertTrue(a.undoButton.isEnabled());
        assertEquals("1", a.undoButton.getText().toString());
    }

    @Test
    public void autoClearsConnectedSimilarColoursUnlessCancelled() throws Exception {
        EraserActivity a = start();
        a.autoButton.performClick();
        stroke(a.imageView, at(a.imageView, 50, 50));
        // A new touch-down that arrives before the flush is expected to cancel the pending auto
        // erase. Pixel (50, 50) therefore stays opaque and no entry is added.
        a.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        flush();
        assertEquals(255, alpha(a, 50, 50));
        stroke(a.imageView, at(a.imageView, 50, 50));
        flush();
        // The second tap clears the whole blue square from corner to corner but not the white
        // pixel just outside it at x 29, and adds a single history entry.
        assertEquals(0, alpha(a, 31, 31));
        assertEquals(0, alpha(a, 68, 68));
        assertEquals(Color.WHITE, a.editBitmap.getPixel(29, 50));
        assertEquals(2, a.undoList.size());
    }

    @Test
    public void repairBringsBackOriginalPixels() throws Exception {
        EraserActivity a = start();
        eraseRow10(a);
        a.repairButton.performClick();
        // The repair stroke covers x 40 to 60 of the erased row. Pixel (50, 10) returns to white
        // while (80, 10) stays erased, and a third entry is added.
        stroke(a.imageView, at(a.imageView, 40, 10, 60, 10));
        flush();
        assertEquals(Color.WHITE, a.editBitmap.getPixel(50, 10));
        assertEquals(0, alpha(a, 80, 10));
        assertEquals(3, a.undoList.size());
    }

    @Test
    public void pinchZoomsInZoomModeAndWithTwoFingersWhileErasing() throws Exception {
        EraserActivity a = start();
        double radius = a.imageView.getCursorRadiusOnImage();
        float[] centre = at(a.imageView, 50, 50);
        // The last two pinch arguments differ by a factor of 3, matching the expected third of the
        // cursor radius on the image. A pinch in the default tool neither erases nor adds history.
        TestSupport.pinch(a.imageView, centre[0], centre[1], 20, 60);
        assertEquals(radius / 3, a.imageView.getCursorRadiusOnImage(), radius / 100);
        assertEquals(255, alpha(a, 50, 50));
        assertEquals(1, a.undoList.size());
        a.zoomButton.performClick();
        float[] before = at(a.imageView, 50, 50);
        // In zoom mode a 30-pixel drag pans the image, moving image point (50, 50) 30 pixels right
        // without erasing.
        stroke(a.imageView, before[0], before[1], before[0] + 30, before[1]);
        assertEquals(before[0] + 30, at(a.imageView, 50, 50)[0], 0.5);
        assertEquals(255, alpha(a, 50, 50));
    }

    @Test
    public void undoAndRedoFromCacheAndFromFile() throws Exception {
        EraserActivity a = start();
        eraseRow10(a);
        // While the bitmap cache holds the states, undo and redo apply without a flush, and the
        // redo label shows one step.
        a.undoButton.performClick();
        assertEquals(255, alpha(a, 50, 10));
        assertEquals("1", a.redoButton.getText().toString());
        a.redoButton.performClick();
        assertEquals(0, alpha(a, 50, 10));
        // After evictAll the states must be read back from their files, so each step needs a
        // flush.
        a.bitmapCache.evictAll();
        a.undoButton.performClick();
        flush();
        assertEquals(255, alpha(a, 50, 10));
        a.redoButton.performClick();
        flush();
        assertEquals(0, alpha(a, 50, 10));
        assertEquals(2, a.undoList.size());
    }

    @Test
    public void historyKeepsWithinLimitAndDropsRedo() throws Exception {
        EraserActivity a = start();
        // With limit 2, the three strokes after the undo would give [s3, s2, s1, base]. s1 is
        // trimmed, leaving three entries with the base last.
        a.historyLimit = 2;
        eraseRow10(a);
        a.undoButton.performClick();
        String dropped = a.redoList.get(0);
        for (int i = 0; i < 3; i++) {
            eraseRow10(a);
        }
        assertEquals(3, a.undoList.size());
        assertEquals("cropped.bitmapbytes", a.undoList.get(2));
        assertTrue(a.redoList.isEmpty());
        // The first new stroke drops the redo entry, and a RemoveEraserStateTask deletes its file.
        assertFalse(new File(ImageFileUtil.getPath(a, dropped)).exists());
    }

    @Test
    public void seekBarsBackgroundAndHelp() throws Exception {
        EraserActivity a = start();
        // One seek bar sets eraserWidthDip in manual mode and autoThreshold in auto mode, with a
        // space-padded value label. Switching modes leaves the width at 30.
        a.seekBar.setProgress(30);
        assertEquals(30.0, a.eraserWidthDip, 0);
        a.autoButton.performClick();
        a.seekBar.setProgress(7);
        assertEquals(7.0, a.autoThreshold, 0);
        assertEquals(" 7", a.seekBarValue.getText().toString());
        assertEquals(30.0, a.eraserWidthDip, 0);
        double y0 = at(a.imageView, 0, 0)[1];
        // The offset seek bar's progress moves the mapped image position down by the same 40
        // units.
        a.offsetSeekBar.setProgress(40);
        assertEquals(y0 + 40, at(a.imageView, 0, 0)[1], 0.01);
        // One press turns the bright background off.
        a.backgroundColorButton.performClick();
        assertFalse(a.isBright);
        a.findViewById(R.id.eraserHelpButton).performClick();
        assertEquals(a.getText(R.string.eraser_help_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void stopEditingAsksFirst() throws Exception {
        EraserActivity a = start();
        // The back key and the title back button both ask first. The negative button keeps the
        // editor open and the positive one finishes it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        flush();
        assertFalse(a.isFinishing());
        a.titleBackButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flush();
        assertTrue(a.isFinishing());
    }

    @Test
    public void doneHandsEditedImageToFeather() throws Exception {
        EraserActivity a = start();
        eraseRow10(a);
        // Done writes the current edit to edited.bitmapbytes and starts FeatherActivity.
        a.doneButton.performClick();
        assertEquals(FeatherActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Bitmap handed = ImageFileUtil.decodeBitmap(ImageFileUtil.readBytes(a, "edited.bitmapbytes"));
        assertTrue(handed.sameAs(a.editBitmap));
    }

    @Test
    public void recreationKeepsHistoryToolAndSizes() throws Exception {
        ActivityController<EraserActivity> controller = TestSupport.startEditor(picture());
        EraserActivity a = controller.get();
        a.seekBar.setProgress(9);
        eraseRow10(a);
        a.autoButton.performClick();
        a.seekBar.setProgress(12);
        // The history, the erased pixel, the selected auto tool, its threshold 12 and the manual
        // width 9 must all survive recreation.
        controller.recreate();
        flush();
        EraserActivity b = controller.get();
        assertEquals(a.undoList, b.undoList);
        assertEquals(0, alpha(b, 50, 10));
        assertTrue(b.autoButton.isSelected());
        assertEquals(12.0, b.autoThreshold, 0);
        assertEquals(9.0, b.eraserWidthDip, 0);
    }

    @Test
    public void missingHistoryFileClosesEditorOnRecreation() throws Exception {
        for (int marker = 0; marker < 2; marker++) {
            ActivityController<EraserActivity> controller = TestSupport.startEditor(picture());
            EraserActivity a = controller.get();
            eraseRow10(a);
            // Pass 0 deletes the newest eraser state and pass 1 the first extractor undo entry,
            // which exists without entering the extractor. Either missing file must make the
            // recreated editor finish.
            new File(ImageFileUtil.getPath(a, (marker == 0 ? a.undoList : a.extractorUndoList).get(0))).delete();
            controller.recreate();
            flush();
            assertTrue(controller.get().isFinishing());
        }
    }
}
