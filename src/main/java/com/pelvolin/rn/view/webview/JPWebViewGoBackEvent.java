/*
 * Reports to JavaScript whether a web view can go back, as a React Native event with a boolean
 * canGoBack field whose event name is chosen by whoever creates it.
 */
package com.pelvolin.rn.view.webview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class JPWebViewGoBackEvent extends Event<JPWebViewGoBackEvent> {

    private boolean canGoBack;
    private String eventName;

    public JPWebViewGoBackEvent(int viewTag, boolean canGoBack, String eventName) {
        super(viewTag);
        this.canGoBack = canGoBack;
        this.eventName = eventName;
    }

    @Override
    public String getEventName() {
        // The name is not fixed here, so which JavaScript handler receives the event depends
        // entirely on the name passed to the constructor.
        return eventName;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap event = Arguments.createMap();
        event.putBoolean("canGoBack", canGoBack);

        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }
}
