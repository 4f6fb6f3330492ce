// Stand-in for the ad SDK, which no registry serves: its lifecycle hooks do nothing.
package com.sgxqw.fbu.crf.Utils;

import android.app.Activity;

public class OtherUtil {
    public static void initAll_forSplash(Activity activity) {
    }

    public static void activityCreate(Activity activity) {
    }

    public static void levelAutoAdd(Activity activity) {
    }

    public static void activityPause(Activity activity) {
    }

    public static void activityResume(Activity activity) {
    }
}
