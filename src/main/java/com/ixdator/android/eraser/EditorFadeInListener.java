/*
 * Makes the eraser screen's title back button and done button clickable only once the fade-in
 * animation has ended, reaching the activity through the EditorLoadTask it holds.
 */
package com.ixdator.android.eraser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class EditorFadeInListener extends AnimatorListenerAdapter {
    private final EditorLoadTask task;

    EditorFadeInListener(EditorLoadTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        task.eraserActivity.titleBackButton.setClickable(true);
        task.eraserActivity.doneButton.setClickable(true);
    }
}
