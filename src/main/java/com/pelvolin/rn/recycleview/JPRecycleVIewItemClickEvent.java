/*
 * Reports a tapped list item to JavaScript as onItemClick, carrying the item's adapter position.
 */
package com.pelvolin.rn.recycleview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class JPRecycleVIewItemClickEvent extends Event<JPRecycleVIewItemClickEvent> {
    int position;
    public JPRecycleVIewItemClickEvent(
            int viewTag, int position) {
        super(viewTag);
        this.position = position;
    }

    @Override
    public String getEventName() {
        return "onItemClick";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap writableMap = Arguments.createMap();
        // The position is sent as a double under the key rowId; a tap on position 5 arrives in JS
        // as rowId 5.
        writableMap.putDouble("rowId",position);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), writableMap);
    }

}
