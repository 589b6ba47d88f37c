/*
 * Tap event for a JPImage, dispatched by ImageViewManager with only the view id. It is delivered
 * under the name onClick with no payload, and the manager's direct-event mapping exposes it as
 * onPress.
 */
package com.pelvolin.rn.image;

import cn.jiajixin.nuwa.Hack;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class JPImageEvent extends Event<JPImageEvent> {
    static {
        // Never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JPImageEvent(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return "onClick";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }
}
