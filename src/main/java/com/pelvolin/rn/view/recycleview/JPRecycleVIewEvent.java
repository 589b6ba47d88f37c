/*
 * Signals JavaScript that the list wants more data: an event named "onLoadMore" for the view tag,
 * with no payload.
 */
package com.pelvolin.rn.view.recycleview;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class JPRecycleVIewEvent extends Event<JPRecycleVIewEvent> {

    public JPRecycleVIewEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public String getEventName() {
        return "onLoadMore";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }
}
