// Stand-in for the Analytics statistics SDK (not served by any registry): called members only; see README.
package com.analytics.sdk;

import android.content.Context;

/** The statistics app key and channel, kept for the log lines. */
public class AnalyticsConfig {
    static String appKey;
    static String channel;

    public static void setAppKey(Context context, String key) {
        appKey = key;
    }

    public static void setChannel(String name) {
        channel = name;
    }
}
