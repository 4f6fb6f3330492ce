/*
 * Does the same load and retry as the undo task, but aimed at the activity's redo button.
 */
package com.ixdator.android.eraser;

final class LoadEraserRedoTask extends LoadEraserUndoTask {
    LoadEraserRedoTask(EraserActivity activity, String filename) {
        super(activity, filename, activity.redoButton);
    }
}
