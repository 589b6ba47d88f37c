// Stand-in for the Umeng analytics SDK under its shrunk name (not served by any registry): called members only; see README.
package com.b.a;

import android.content.Context;
import android.util.Log;

/** Umeng statistics (shrunk name of its agent class): nothing is sent; all is written to the log. */
public class b_2 {

    private static final String TAG = "MobclickAgent";

    /** Page resumed. */
    public static void b(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    /** Page paused. */
    public static void a(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** An event. */
    public static void a(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    /** An event with a label. */
    public static void a(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }
}
