/*
 * Holds one process-wide EventBus named "configure", so register, unregister and both post methods
 * act on the same bus. The nested holder class creates the instance on the first getInstance call,
 * and class initialisation makes that creation happen once across threads.
 */
package com.pelvolin.manager;

import org.simple.eventbus.EventBus;

public class ConfigureEventBusManager {
    private EventBus mEventBus;

    private static class LocalInstance {
        private static final ConfigureEventBusManager instance = new ConfigureEventBusManager();
    }

    private ConfigureEventBusManager() {
        mEventBus = new EventBus("configure");
    }

    public static ConfigureEventBusManager getInstance() {
        return LocalInstance.instance;
    }

    public void register(Object subscriber) {
        mEventBus.register(subscriber);
    }

    public void unRegister(Object subscriber) {
        mEventBus.unregister(subscriber);
    }

    public void post(Object event) {
        mEventBus.post(event);
    }

    public void post(Object event, String tag) {
        mEventBus.post(event, tag);
    }
}
