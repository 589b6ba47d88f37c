package com.base.ib.statist.agent;

import com.base.ib.statist.analytics.ZhugeManager;

/**
 * The named-event front (ZhugeManager) under the name the home screen uses: trackEvent and
 * trackEventWithJson.
 */
public class EventTracker extends ZhugeManager {

    private EventTracker() {
    }
}
