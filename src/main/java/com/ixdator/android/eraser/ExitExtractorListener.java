/*
 * Dialog button handler that leaves extractor mode on the EraserActivity and then selects a tool,
 * passing the clicked view's id together with the activity's selectedExtractorButtonId.
 */
package com.ixdator.android.eraser;

import android.content.DialogInterface;
import android.view.View;

final class ExitExtractorListener implements DialogInterface.OnClickListener {
    private final EraserActivity activity;
    private final View view;

    ExitExtractorListener(EraserActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitExtractorMode();
        activity.selectTool(view.getId(), activity.selectedExtractorButtonId);
    }
}
