/*
 * Fires the pull-to-refresh signal to JavaScript: an event named "topRefresh" for the given view
 * tag, sent with no payload, which the manager exports as the onHeaderRefresh prop.
 */
package com.pelvolin.rn.view.pulltorefresh;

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
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }
}
