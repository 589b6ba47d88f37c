package com.base.ib.statist.agent;

import com.base.ib.statist.analytics.UmengAnalytics;

/**
 * The Umeng event front under the name the home screen uses (getInstance().trackEventId).
 */
public class EventAgent extends UmengAnalytics {

    private EventAgent() {
    }
}
