/*
 * Holds one process-wide EventBus2, created lazily through getInstance, that every freight-payment
 * countdown posts to and listens on. Because the instance sits in a static field, the bus and its
 * subscribers outlive any single screen.
 */
package com.pelvolin.ui.score.manager;

import com.base.http.utils.EventBus2;

public class FreightRefreshManager {
    private static FreightRefreshManager manager = null;
    private EventBus2 jpEventBus = new EventBus2();

    public EventBus2 getJpEventBus() {
        return jpEventBus;
    }

    public static FreightRefreshManager getInstance() {
        // The check and creation run without a lock.
        if (manager == null) {
            manager = new FreightRefreshManager();
        }
        return manager;
    }

}
