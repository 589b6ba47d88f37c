/*
 * Callback pair for list scroll-state changes and scroll position updates, forwarded by
 * LoadListView.
 */
package com.pelvolin.im.common.view;

import android.widget.AbsListView;

/**
 * 滚动状态监听
 */
public interface ScrollListener {

    public void onScrollStateChanged(AbsListView view, int scrollState);

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
