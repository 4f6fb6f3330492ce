/*
 * Robolectric tests for the extractor tool on a picture split into a light left half and a dark
 * right half at x 30. A blue keep stroke and a red remove stroke are drawn on markerBitmap. The
 * tests check that the dark half becomes transparent while the light half keeps its exact colour.
 * They also cover marker undo and redo, panning, leaving the tool and recreation.
 */
package com.ixdator.android.eraser;

import static com.ixdator.android.eraser.TestSupport.at;
import static com.ixdator.android.eraser.TestSupport.flush;
import static com.ixdator.android.eraser.TestSupport.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExtractorTest {
    /**
     * Kept so recreationRestoresMarkersAndExtraction can recreate the activity that markBoth
     * started.
     */
    private ActivityController<EraserActivity> controller;

    /** Starts the extractor on an image whose left half is light and right half dark, with a blue
     * (keep) stroke on the left; with {@code remove}, a red stroke on the right too. */
    private EraserActivity markBoth(boolean remove) throws Exception {
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFF0E0C0);
        for (int y = 0; y < 40; y++) {
            for (int x = 30; x < 60; x++) {
                picture.setPixel(x, y, 0xFF203060);
            }
        }
        controller = TestSupport.startEditor(picture);
        EraserActivity a = controller.get();
        a.extractorButton.performClick();
        stroke(a.imageView, at(a.imageView, 15, 10, 15, 30));
        flush();
        if (remove) {
            a.removeButton.performClick();
            stroke(a.imageView, at(a.imageView, 45, 10, 45, 30));
            flush();
        }
        return a;
    }

    /**
     * Checks one pixel deep in the dark half and one just right of the edge at x 30.
     */
    private static boolean removed(EraserActivity a) {
        return Color.alpha(a.editBitmap.getPixel(50, 5)) == 0 && Color.alpha(a.editBitmap.getPixel(31, 35)) == 0;
    }

    /**
     * Checks a light corner pixel and one just left of the edge, both unchanged.
     */
    private static boolean leftKept(EraserActivity a) {
        return a.editBitmap.getPixel(2, 2) == 0xFFF0E0C0 && a.editBitmap.getPixel(29, 38) == 0xFFF0E0C0;
    }

    @Test
    public void keepAndRemoveMarksExtractAlongColourEdge() throws Exception {
        EraserActivity a = markBoth(false);
        assertEquals(Color.BLUE, a.markerBitmap.getPixel(15, 20));
        // A keep mark alone removes nothing.
        assertFalse(removed(a));
        assertEquals(0xFF203060, a.editBitmap.getPixel(50, 5));
        a.removeButton.performClick();
        stroke(a.imageView, at(a.imageView, 45, 10, 45, 30));
        flush();
        assertEquals(Color.RED, a.markerBitmap.getPixel(45, 20));
        assertTrue(removed(a) && leftKept(a));
        // The three entries are the base plus the two strokes. Extractor strokes go to their own
        // list, so the eraser undo button stays disabled.
        assertEquals(3, a.extractorUndoList.size());
        assertFalse(a.undoButton.isEnabled());
    }

    @Test
    public void markerUndoRedoFromCacheAndFile() throws Exception {
        EraserActivity a = markBoth(true);
        // Undoing the red stroke clears its marker pixel and restores the dark half. After
        // evictAll, the same steps are replayed from the files.
        a.extractorUndoButton.performClick();
        flush();
        assertFalse(removed(a));
        assertEquals(0, a.markerBitmap.getPixel(45, 20));
        a.extractorRedoButton.performClick();
        flush();
        assertTrue(removed(a));
        a.bitmapCache.evictAll();
        a.extractorUndoButton.performClick();
        flush();
        assertFalse(removed(a));
        a.extractorRedoButton.performClick();
        flush();
        assertTrue(removed(a) && leftKept(a));
    }

    @Test
    public void extractorZoomPansWithoutMarking() throws Exception {
        EraserActivity a = markBoth(false);
        a.extractorZoomButton.performClick();
        float[] before = at(a.imageView, 40, 20);
        // In extractor zoom mode a drag pans the image by 20 pixels and draws no marker, so the
        // list holds only the base and the blue stroke.
        stroke(a.imageView, before[0], before[1], before[0] - 20, before[1]);
        flush();
        assertEquals(before[0] - 20, at(a.imageView, 40, 20)[0], 0.5);
        assertEquals(0, a.markerBitmap.getPixel(40, 20));
        assertEquals(2, a.extractorUndoList.size());
    }

    @Test
    public void leavingAsksThenKeepsExtractionAndResetsMarkers() throws Exception {
        EraserActivity a = markBoth(true);
        a.manualButton.performClick();
        // The negative answer keeps the extractor active.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        flush();
        assertTrue(a.extractorButton.isSelected() && a.extracting);
        a.manualButton.performClick();
        // The positive answer switches to manual and keeps the result as one eraser undo entry.
        // ResetEraserTask leaves a single blank extractor entry, a cleared marker and a null
        // sourceBitmap.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flush();
        assertTrue(a.manualButton.isSelected() && !a.extracting && removed(a));
        assertEquals(2, a.undoList.size());
        assertTrue(a.undoButton.isEnabled());
        assertEquals(1, a.extractorUndoList.size());
        assertEquals(0, a.markerBitmap.getPixel(15, 20));
        assertNull(a.sourceBitmap);
    }

    @Test
    public void recreationRestoresMarkersAndExtraction() throws Exception {
        markBoth(true);
        // After recreation, the extractor tool, the red mark and the extraction are all restored.
        controller.recreate();
        flush();
        EraserActivity b = controller.get();
        assertTrue(b.extractorButton.isSelected());
        assertEquals(Color.RED, b.markerBitmap.getPixel(45, 20));
        assertTrue(removed(b) && leftKept(b));
    }
}
