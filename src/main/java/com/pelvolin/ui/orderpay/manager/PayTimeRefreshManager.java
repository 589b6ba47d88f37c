/*
 * Lazily creates one shared instance on first getInstance call, and that instance hands its single
 * event bus to every caller.
 */
package com.pelvolin.ui.orderpay.manager;

import com.base.http.utils.EventBus2;

public class PayTimeRefreshManager {

    private static PayTimeRefreshManager manager;
    private EventBus2 mJpEventBus = new EventBus2();

    public EventBus2 getmJpEventBus() {
        return mJpEventBus;
    }

    public static PayTimeRefreshManager getInstance() {
        if (manager == null) {
            manager = new PayTimeRefreshManager();
        }
        return manager;
    }
}
