package com.pelvolin.util;

import com.base.http.utils.EventBus2;

import rx.Observable;

/**
 * The event bus of a screen or manager under its older name: an EventBus2 keyed by the event's
 * class.
 */
public class JpEventBus extends EventBus2 {

    /** The events of the given class from now on. */
    public <T> Observable<T> registerType(Class<T> type) {
        return toObservable(type);
    }

    /** Drops the values the bus keeps. */
    public void destory() {
        clear();
    }
}
