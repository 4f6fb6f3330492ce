/*
 * Passes the activity's extractor undo button, along with the activity and file name, to the
 * LoadEraserUndoTask constructor.
 */
package com.ixdator.android.eraser;

final class LoadExtractorUndoTask extends LoadEraserUndoTask {
    LoadExtractorUndoTask(EraserActivity activity, String filename) {
        super(activity, filename, activity.extractorUndoButton);
    }
}
