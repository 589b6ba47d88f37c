/*
 * A React Native event that carries the newly selected page index for one view tag; the manager
 * queues it whenever the pager changes page.
 */
package com.pelvolin.rn.indicatorviewpager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class PageSelectEvent extends Event<PageSelectEvent> {
    private int page;

    public PageSelectEvent(int viewTag, int page) {
        super(viewTag);
        this.page = page;
    }

    @Override
    public String getEventName() {
        return "pageSelected";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap event = Arguments.createMap();
        // The index is sent as a string, so page 3 arrives in JS as "3".
        event.putString("page", page + "");
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }
}
