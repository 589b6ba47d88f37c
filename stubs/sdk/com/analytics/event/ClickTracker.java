// Stand-in for the Analytics click statistics SDK (not served by any registry): called members only; see README.
package com.analytics.event;

import android.content.Context;
import android.util.Log;

/** Click statistics: nothing is sent; clicks are written to the log. */
public class ClickTracker {
    public static void trackClick(Context context, String name) {
        Log.d("ClickTracker", "click " + name);
    }
}
