/*
 * Describes an onUpdateView event for a recycled row, carrying its row id, child index and test id
 * to JavaScript. The constructor flag fixes, per instance, whether the dispatcher may merge this
 * event with a pending one of the same kind.
 */
package com.pelvolin.rn.recycleview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class JPRecycleVIewDataOnChangeEvent extends Event<JPRecycleVIewDataOnChangeEvent>{

    private int rowId;
    private int childrenId;
    private String testID;
    private boolean canCoalesce;

    public JPRecycleVIewDataOnChangeEvent(int viewTag, int rowId, int childrenId, String testID, boolean canCoalesce) {
        super(viewTag);
        this.rowId = rowId;
        this.childrenId = childrenId;
        this.testID = testID;
        this.canCoalesce = canCoalesce;
    }

    @Override
    public boolean canCoalesce() {
        return canCoalesce;
    }

    @Override
    public String getEventName() {
        return "onUpdateView";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap writableMap = Arguments.createMap();
        // The ints are sent as doubles because JS numbers are doubles, and childrenId goes out
        // under the key childIndex.
        writableMap.putDouble("rowID",rowId);
        writableMap.putDouble("childIndex",childrenId);
        writableMap.putString("testID",testID);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), writableMap);
    }
}
