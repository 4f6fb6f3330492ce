// Stand-in for the ad SDK's banner, which no registry serves: an empty view that shows no ad.
package com.sgxqw.fbu.crf.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TSBannerAdViewEx extends View {
    public TSBannerAdViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
