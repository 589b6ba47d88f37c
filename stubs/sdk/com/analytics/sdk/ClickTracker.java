// Stand-in for the Analytics statistics SDK (not served by any registry): called members only; see README.
package com.analytics.sdk;

import android.content.Context;
import android.util.Log;

/** Statistics session: nothing is sent; the app's exit is written to the log. */
public class ClickTracker {
    public static void onAppExit(Context context) {
        Log.d("ClickTracker", "app exit (key " + AnalyticsConfig.appKey + ", channel " + AnalyticsConfig.channel + ")");
    }
}
