/*
 * Carries a pull-to-refresh trigger from a native view to JavaScript as a topRefresh event,
 * addressed by the view's tag.
 */
package com.pelvolin.rn.pulltorefresh;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.swiperefresh.RefreshEvent;

public class JPRefreshEvent extends Event<RefreshEvent> {
    public JPRefreshEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public String getEventName() {
        return "topRefresh";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Sends no payload, so only the tag and event name identify the refresh.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }
}
