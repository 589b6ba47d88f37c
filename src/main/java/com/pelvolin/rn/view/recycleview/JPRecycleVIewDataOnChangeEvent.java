/*
 * Tells JavaScript, under the name "onUpdateView", that a row's view should update, sending the
 * row id, child index and testID for the view tag. Both numbers go into the map as doubles.
 */
package com.pelvolin.rn.view.recycleview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class JPRecycleVIewDataOnChangeEvent extends Event<JPRecycleVIewDataOnChangeEvent> {

    private int rowId;
    private int childrenId;
    private String testID;
    private boolean canCoalesce;

    public JPRecycleVIewDataOnChangeEvent(int viewTag,int rowId,int childrenId,String testID,boolean canCoalesce) {
        super(viewTag);
        this.rowId = rowId;
        this.childrenId = childrenId;
        this.testID = testID;
        this.canCoalesce = canCoalesce;
    }

    /**
     * When the flag passed in is true, the event dispatcher may merge this event with a pending
     * one for the same view and name instead of sending both.
     */
    @Override
    public boolean canCoalesce(){
        return this.canCoalesce;
    }

    @Override
    public String getEventName() {
        return "onUpdateView";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap stateMap = Arguments.createMap();
        stateMap.putDouble("rowID", rowId);
        stateMap.putDouble("childIndex", childrenId);
        stateMap.putString("testID", testID);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(),stateMap);
    }
}
