/*
 * Reports a tap on a list item to JavaScript as "onItemClick", sending the position given by the
 * click listener under the key rowId, as a double.
 */
package com.pelvolin.rn.view.recycleview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class JPRecycleVIewItemClickEvent extends Event<JPRecycleVIewItemClickEvent> {
    int position;

    public JPRecycleVIewItemClickEvent(int viewTag,int position) {
        super(viewTag);
        this.position = position;
    }

    @Override
    public String getEventName() {
        return "onItemClick";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap stateMap = Arguments.createMap();
        stateMap.putDouble("rowId", position);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), stateMap);
    }
}
