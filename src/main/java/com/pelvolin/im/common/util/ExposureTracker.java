package com.pelvolin.im.common.util;

import android.widget.AbsListView;

/**
 * Tells its callback which rows of a list were on screen once the list comes to rest, so the
 * rows shown can be counted as seen.
 */
public class ExposureTracker {

    /** Receives the positions (adapter rows, first and last inclusive) shown when scrolling stops. */
    public interface ExposureCallBack {
        void onExposure(int firstVisiblePosition, int lastVisiblePosition);
    }

    private final AbsListView listView;
    private ExposureCallBack callBack;
    private boolean scrolling;

    public ExposureTracker(AbsListView listView) {
        this.listView = listView;
    }

    public void setCallBack(ExposureCallBack callBack) {
        this.callBack = callBack;
    }

    /** false reports the rows on screen now; true marks the list as moving. */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
        if (!scrolling && callBack != null && listView.getChildCount() > 0) {
            callBack.onExposure(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }
}
