package com.pelvolin.ui.goodslist.view.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import com.base.ib.view.ScrollableListView;

/**
 * A goods list's scroll events for screens that want only some of them: override the hook you
 * need. Scroll state 0 is at rest, 1 moving. isScrollDown()/isScrollUp() tell the direction of the
 * last move: down when the list moved on towards its end, up when it moved back to its top.
 */
public abstract class ScrollListener implements ScrollableListView.OnScrollListener {

    private int lastOffset = -1;
    private int direction;

    @Override
    public final void onScrollStateChanged(ScrollableListView view, int scrollState) {
        onScrollStateAfter(view, scrollState);
    }

    @Override
    public final void onScroll(ScrollableListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int offset = offsetOf(view, firstVisibleItem);
        if (lastOffset >= 0 && offset != lastOffset) {
            direction = offset > lastOffset ? 1 : -1;
        }
        lastOffset = offset;
        onScrollAfter(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    private static int offsetOf(ScrollableListView view, int firstVisibleItem) {
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).computeVerticalScrollOffset();
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            View first = list.getChildCount() > 0 ? list.getChildAt(0) : null;
            int height = first == null ? 0 : first.getHeight();
            return firstVisibleItem * Math.max(height, 1) - (first == null ? 0 : first.getTop());
        }
        return firstVisibleItem;
    }

    /** True when the last move went towards the end of the list. */
    public boolean isScrollDown() {
        return direction > 0;
    }

    /** True when the last move went back towards the top of the list. */
    public boolean isScrollUp() {
        return direction < 0;
    }

    public void onScrollStateAfter(ScrollableListView view, int scrollState) {
    }

    public void onScrollAfter(ScrollableListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
