/*
 * Describes a scrollable list that can post work to itself, report its visible range, children and
 * header count, expose its goods adapter and jump to a position. Its own scroll listener receives
 * this interface rather than a platform view type.
 */
package com.base.ib.view;

import android.view.View;

/**
 * 可滚动列表的接口
 */
public interface ScrollableListView {

    boolean post(Runnable action);

    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    View getChildAt(int index);

    int getChildCount();

    GoodsListAdapter getGoodsListAdapter();

    public void setOnScrollListener2(OnScrollListener listener);

    int getHeaderViewsCount();

    public interface OnScrollListener {

        public void onScrollStateChanged(ScrollableListView view, int scrollState);

        public void onScroll(ScrollableListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount);
    }

    void scrollToPosition(int i);
}
