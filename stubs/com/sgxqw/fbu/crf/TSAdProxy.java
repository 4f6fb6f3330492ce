// Stand-in for the ad SDK, which no registry serves: it shows no ad.
package com.sgxqw.fbu.crf;

import android.app.Activity;

public class TSAdProxy {
    private static final TSAdProxy INSTANCE = new TSAdProxy();

    public static TSAdProxy getInstance() {
        return INSTANCE;
    }

    public void showPopupAd(Activity activity) {
    }
}
