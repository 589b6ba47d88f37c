/*
 * Holds one lazily created instance that owns two buses. One is an org.simple.eventbus EventBus
 * named "login", used for register, unregister, post and tagged post. The other is an EventBus2 Rx
 * bus, handed out directly and as an Observable.
 */
package com.base.http;

import com.base.http.utils.EventBus2;

import org.simple.eventbus.EventBus;

import rx.Observable;

public class EventBusManager {

    private static EventBusManager instance;

    private EventBus eventBus = new EventBus("login");

    /**
     * The app-wide Rx bus, keyed by event class, beside the tagged EventBus above.
     */
    private EventBus2 rxBus = new EventBus2();

    /**
     * Created on the first call and returned afterwards, so callers share the same two buses.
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

    /**
     * Returns the same object as getRxBus.
     */
    public EventBus2 getBus() {
        return rxBus;
    }

    public EventBus2 getRxBus() {
        return rxBus;
    }

    public Observable<Object> toObservable() {
        return rxBus.toObservable();
    }
}
