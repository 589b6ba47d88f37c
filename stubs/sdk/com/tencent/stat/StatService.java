// Stand-in for the Tencent MTA statistics SDK (not served by any registry): called members only; see README.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/** Statistics: nothing is sent; events and page pauses/resumes are written to the log. */
public class StatService {

    private static final String TAG = "StatService";

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        Log.d(TAG, "event " + eventId + " " + Arrays.toString(args));
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
