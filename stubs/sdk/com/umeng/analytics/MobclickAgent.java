// Stand-in for the Umeng analytics SDK (not served by any registry): called members only; see README.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Event counting. Nothing is sent anywhere: each event is written to the log.
 */
public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    /** {@link #onEvent(Context, String)} under its shrunk name. */
    public static void a(Context context, String eventId) {
        onEvent(context, eventId);
    }
}
