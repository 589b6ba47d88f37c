package com.base.ib.statist.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Counts named taps (ids like "Setting_Logout") with the Umeng analytics SDK.
 * AnalyticsTracker and EventAgent are the same front under the names some screens use.
 */
public class UmengAnalytics {

    private static UmengAnalytics instance;

    protected UmengAnalytics() {
    }

    public static synchronized UmengAnalytics getInstance() {
        if (instance == null) {
            instance = new UmengAnalytics();
        }
        return instance;
    }

    public void trackEventId(Context context, String eventId) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        LogUtils.logVerbose("UmengAnalytics", "event# " + eventId);
        MobclickAgent.onEvent(context.getApplicationContext(), eventId);
    }

    public void onEvent(Context context, String eventId) {
        trackEventId(context, eventId);
    }
}
