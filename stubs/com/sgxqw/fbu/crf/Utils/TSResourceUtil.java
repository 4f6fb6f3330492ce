// Stand-in for the ad SDK, which no registry serves: looks up an id resource by name.
package com.sgxqw.fbu.crf.Utils;

import android.content.Context;

public class TSResourceUtil {
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
