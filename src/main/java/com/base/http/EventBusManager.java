package com.base.http;

import org.simple.eventbus.EventBus;

public class EventBusManager {

    private static EventBusManager instance;

    private EventBus eventBus = new EventBus("login");

    /**
     * Created on the first call with no locking. After that, every caller shares one EventBus,
     * built with the name "login".
     */
    public static EventBusManager getInstance(){
        if(instance == null){
            instance = new EventBusManager();
        }
        return instance;
    }

    public void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    public void post(Object event) {
        eventBus.post(event);
    }

    public void postWithTag(Object event,String tag) {
        eventBus.post(event,tag);
    }
}
