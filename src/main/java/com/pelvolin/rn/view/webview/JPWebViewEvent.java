/*
 * Carries a web view's load progress from native code to JavaScript as a React Native event named
 * progress_change, which the view manager exports under the registration name onProgressChange.
 */
package com.pelvolin.rn.view.webview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class JPWebViewEvent extends Event<JPWebViewEvent> {

    private int progress;

    public JPWebViewEvent(int viewTag, int progress) {
        super(viewTag);
        this.progress = progress;
    }

    @Override
    public String getEventName() {
        return "progress_change";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap event = Arguments.createMap();
        // The int progress is widened to a double, so JavaScript receives a plain number, e.g. 42
        // arrives as 42.
        event.putDouble("progress", progress);

        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }
}
