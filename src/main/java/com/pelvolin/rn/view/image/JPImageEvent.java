/*
 * A React Native UI event for a JPImage press; it is named "onClick" and sent to the view's tag
 * with no payload.
 */
package com.pelvolin.rn.view.image;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class JPImageEvent extends Event<JPImageEvent> {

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
