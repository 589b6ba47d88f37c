/*
 * Signals JavaScript that the list wants more data, as an onLoadMore event with no payload
 * addressed to the list's view tag.
 */
package com.pelvolin.rn.recycleview;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class JPRecycleVIewEvent extends Event<JPRecycleVIewEvent>{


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
