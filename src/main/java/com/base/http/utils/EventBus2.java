package com.base.http.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * An Rx event bus keyed by the class of the event. post delivers a value to the subscribers of its
 * class; put also keeps it, so a subscriber that comes later receives the kept value first (until
 * clear or a newer put). Each screen or manager that owns an instance has its own bus.
 */
public class EventBus2 {

    private final Subject<Object, Object> bus = new SerializedSubject<Object, Object>(PublishSubject.create());

    private final Map<Class<?>, Object> values = new ConcurrentHashMap<Class<?>, Object>();

    /**
     * Delivers value to the subscribers of type now; nothing is kept. Null is not delivered.
     */
    public <T> void post(Class<T> type, T value) {
        if (value != null) {
            bus.onNext(new Event(type, value));
        }
    }

    public <T> void postValue(Class<T> type, T value) {
        post(type, value);
    }

    /**
     * Keeps value as the current one of type and delivers it.
     */
    public <T> void put(Class<T> type, T value) {
        if (value == null) {
            values.remove(type);
        } else {
            values.put(type, value);
        }
        post(type, value);
    }

    public <T> T get(Class<T> type) {
        return type.cast(values.get(type));
    }

    public void clear() {
        values.clear();
    }

    /**
     * The values of type, starting with the kept one if there is one.
     */
    public <T> Observable<T> toObservable(final Class<T> type) {
        Observable<T> events = bus.filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return ((Event) o).type == type;
            }
        }).map(new Func1<Object, T>() {
            @Override
            public T call(Object o) {
                return type.cast(((Event) o).value);
            }
        });
        Object kept = values.get(type);
        return kept == null ? events : events.startWith(type.cast(kept));
    }

    public <T> Observable<T> observe(Class<T> type) {
        return toObservable(type);
    }

    public <T> Observable<T> registerType(Class<T> type) {
        return toObservable(type);
    }

    /**
     * Every value posted on this bus, of whatever type.
     */
    public Observable<Object> toObservable() {
        return bus.map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                return ((Event) o).value;
            }
        });
    }

    public boolean hasObservers() {
        return bus.hasObservers();
    }

    private static class Event {
        final Class<?> type;
        final Object value;

        Event(Class<?> type, Object value) {
            this.type = type;
            this.value = value;
        }
    }
}
