/*
 * Activity base class that stores itself in the static instance field on creation and again on
 * resume, so the field holds the most recently created or resumed activity.
 */
package com.ixdator.android.eraser;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
    // The activity in front.
    static BaseActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This repeat is needed because coming back to an existing activity runs onResume but not
        // onCreate.
        instance = this;
    }
}
