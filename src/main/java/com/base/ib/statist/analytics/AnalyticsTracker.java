package com.base.ib.statist.analytics;

/**
 * The Umeng event front under the name the settings screens use (getInstance().onEvent ...).
 */
public class AnalyticsTracker extends UmengAnalytics {

    private AnalyticsTracker() {
    }
}
