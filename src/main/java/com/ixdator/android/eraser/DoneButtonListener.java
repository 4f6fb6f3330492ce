/*
 * On a click, saves the EraserActivity's edited bitmap to the working file edited.bitmapbytes and
 * then opens FeatherActivity, whose load task reads that same file back.
 */
package com.ixdator.android.eraser;

import android.content.Intent;
import android.view.View;

final class DoneButtonListener implements View.OnClickListener {
    private final EraserActivity activity;

    DoneButtonListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ImageFileUtil.writeBytes(activity, "edited.bitmapbytes", ImageFileUtil.toBytes(activity.editBitmap));
        activity.startActivity(new Intent(activity, FeatherActivity.class));
    }
}
