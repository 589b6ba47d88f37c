/*
 * Wraps one EventBus named "EntryRedCount" in a singleton made on first use; register, unregister
 * and post pass straight through, with post delivering by tag.
 */
package com.pelvolin.ui.goodslist.helper;

import org.simple.eventbus.EventBus;

public class RedCountBus {
    private static RedCountBus instance = null;
    /**
     * One bus per RedCountBus instance, so all callers share it through getInstance.
     */
    private EventBus eventBus = new EventBus("EntryRedCount");

    public static RedCountBus getInstance() {
        if (instance == null) {
            instance = new RedCountBus();
        }
        return instance;
    }

    public void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    public void post(Object event, String tag) {
        eventBus.post(event, tag);
    }
}
