/*
 * Carries a snapshot of the list's scroll to JavaScript as "onScrollListener". It holds the first
 * visible item, how many items are visible, the total count, the scroll state and a header offset,
 * all written as doubles into one map.
 */
package com.pelvolin.rn.view.recycleview;

import com.base.http.utils.MiscUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class JPRecycleVIewScrollEvent extends Event<JPRecycleVIewScrollEvent> {

    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private int scrollState;
    private int headerScrollY;

    /**
     * Leaves headerScrollY at its default 0, so headerOffsetY is sent as 0.
     */
    public JPRecycleVIewScrollEvent(int viewTag, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState) {
        super(viewTag);
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
        this.scrollState = scrollState;
    }

    public JPRecycleVIewScrollEvent(int viewTag, int firstVisibleItem, int visibleItemCount, int totalItemCount,int headerScrollY, int scrollState) {
        super(viewTag);
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
        // The sign is dropped before converting from pixels to dp, so -120 px and +120 px give the
        // same value.
        this.headerScrollY = MiscUtils.pxToDp(Math.abs(headerScrollY));
        this.scrollState = scrollState;
    }

    @Override
    public String getEventName() {
        return "onScrollListener";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap stateMap = Arguments.createMap();
        stateMap.putDouble("firstVisibleItem", firstVisibleItem);
        // One past the last visible index: a first item of 4 with 6 visible gives 10.
        stateMap.putDouble("lastVisibleItem", firstVisibleItem + visibleItemCount);
        stateMap.putDouble("visibleItemCount", visibleItemCount);
        stateMap.putDouble("totalItemCount", totalItemCount);
        // rowId repeats totalItemCount.
        stateMap.putDouble("rowId", totalItemCount);
        stateMap.putDouble("headerOffsetY", headerScrollY);
        stateMap.putDouble("scrollState", scrollState);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), stateMap);
    }
}
