/*
 * Sends the single size bar's value to whichever setting the current tool uses. While the auto
 * button is selected the value becomes the colour threshold; otherwise it becomes the eraser width
 * in dp and is also passed to the image view as the cursor radius. In both cases the activity then
 * refreshes the value it shows.
 */
package com.ixdator.android.eraser;

import android.widget.SeekBar;

final class EraserSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final EraserActivity activity;

    EraserSizeSeekBarListener(EraserActivity activity) {
        this.activity = activity;
    }

    // Also runs for selectTool's setProgress, which is how a tool switch applies its value.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.autoButton.isSelected()) {
            activity.autoThreshold = progress;
        } else {
            activity.eraserWidthDip = progress;
            activity.imageView.setCursorRadiusDip(progress);
        }
        activity.updateSeekBarValue();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
