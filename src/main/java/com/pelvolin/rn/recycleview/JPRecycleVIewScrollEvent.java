/*
 * Packs a list's scroll state into an onScrollListener event for JavaScript. One constructor takes
 * only the item counts and leaves headerScrollY at 0. The other also takes a header scroll offset
 * in pixels and stores its absolute value, converted to dip. dispatch derives lastVisibleItem from
 * the counts and sends every value as a double.
 */
package com.pelvolin.rn.recycleview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.util.Utils;

public class JPRecycleVIewScrollEvent extends Event<JPRecycleVIewScrollEvent> {

    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private int headerScrollY;

    public JPRecycleVIewScrollEvent(
            int viewTag,
            int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount) {
        super(viewTag);
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    public JPRecycleVIewScrollEvent(
            int viewTag,
            int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount,
            int headerScrollY) {
        super(viewTag);
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
        // Math.abs drops the sign, so scrolling the header the same number of pixels in either
        // direction gives the same headerOffsetY.
        this.headerScrollY= Utils.getInstance().px2dip(AppContextHolder.getContext(),Math.abs(headerScrollY));
    }

    @Override
    public String getEventName() {
        return "onScrollListener";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putDouble("firstVisibleItem",firstVisibleItem);
        // Computed as first plus count: a first item of 10 with 4 items visible gives 14, one past
        // the last visible index 13.
        writableMap.putDouble("lastVisibleItem",firstVisibleItem+visibleItemCount);
        writableMap.putDouble("visibleItemCount",visibleItemCount);
        writableMap.putDouble("totalItemCount",totalItemCount);
        writableMap.putDouble("rowId",totalItemCount);
        writableMap.putDouble("headerOffsetY",headerScrollY);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), writableMap);
    }
}
