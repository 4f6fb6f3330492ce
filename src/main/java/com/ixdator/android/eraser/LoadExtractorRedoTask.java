/*
 * Passes the activity's extractor redo button, along with the activity and file name, to the
 * LoadEraserUndoTask constructor.
 */
package com.ixdator.android.eraser;

final class LoadExtractorRedoTask extends LoadEraserUndoTask {
    LoadExtractorRedoTask(EraserActivity activity, String filename) {
        super(activity, filename, activity.extractorRedoButton);
    }
}
