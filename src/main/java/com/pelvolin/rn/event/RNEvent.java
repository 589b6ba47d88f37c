/*
 * Pairs an event name with a payload of any type. Both are set once in the constructor, and there
 * are no setters.
 */
package com.pelvolin.rn.event;

public class RNEvent<T> {
    private String eventName;
    private T data;

    public String getEventName() {
        return eventName;
    }

    public T getData() {
        return data;
    }

    public RNEvent(String eventName, T data) {
        this.eventName = eventName;
        this.data = data;
    }


}
