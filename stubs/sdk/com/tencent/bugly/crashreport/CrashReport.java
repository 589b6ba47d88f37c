// Stand-in for the Tencent Bugly crash SDK (not served by any registry): called members only; see README.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/** Crash reporting: nothing is uploaded; caught exceptions are written to the log. */
public class CrashReport {

    private static final String TAG = "CrashReport";

    /** How the reporter runs. */
    public static class UserStrategy {
        private final Context context;
        private boolean recordUserInfoOnceADay;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public void setRecordUserInfoOnceADay(boolean onceADay) {
            recordUserInfoOnceADay = onceADay;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.i(TAG, "crash reporting kept local (app " + appId + ")");
    }

    public static void setAppChannel(Context context, String channel) {
        Log.i(TAG, "channel " + channel);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception", throwable);
    }
}
