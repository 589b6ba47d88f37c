/*
 * Carries a selected page index from the pager to JS as the pageSelected event, which the manager
 * exports under the onPageSelect prop. The index is sent as a string under the key page, so JS
 * reads "2" rather than 2.
 */
package com.pelvolin.rn.view.indicatorviewpager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * ViewPager滑动事件
 *
 */
public class PageSelectEvent extends Event<PageSelectEvent> {

    private int page;

    /**
     * 结构方法
     *
     * @param viewTag view标记id
     */
    public PageSelectEvent(int viewTag, int page) {
        super(viewTag);
        this.page = page;
    }

    @Override
    public String getEventName() {
        return "pageSelected";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap mapEvent = Arguments.createMap();
        mapEvent.putString("page", page + "");
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), mapEvent);
    }
}
