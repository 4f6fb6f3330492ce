/*
 * Forwards the offset seek bar's progress straight to the image view as the cursor offset in dip.
 * fromUser is ignored, so programmatic setProgress calls apply too. The start and stop tracking
 * callbacks do nothing.
 */
package com.ixdator.android.eraser;

import android.widget.SeekBar;

final class OffsetSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final EraserActivity activity;

    OffsetSeekBarListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.imageView.setCursorOffsetDip(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
