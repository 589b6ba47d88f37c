/*
 * Wraps a dedicated EventBus named "configure" in a lazily created singleton, separate from the
 * default bus, and passes register, unregister and post calls straight through to it.
 */
package com.pelvolin.aftersales.common.manager;

import org.simple.eventbus.EventBus;

public class ConfigureEventBusManager {
    private EventBus mEventBus;

    private ConfigureEventBusManager() {
        mEventBus = new EventBus("configure");
    }

    public static ConfigureEventBusManager getInstance() {
        return LocalInstance.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, so class initialization
     * creates the instance exactly once without explicit locking.
     */
    private static class LocalInstance {
        private static final ConfigureEventBusManager instance = new ConfigureEventBusManager();
    }

    public void register(Object obj) {
        mEventBus.register(obj);
    }

    public void unRegister(Object obj) {
        mEventBus.unregister(obj);
    }

    public void post(Object obj) {
        mEventBus.post(obj);
    }

    public void post(Object obj, String tag) {

        mEventBus.post(obj, tag);

    }


}
