/*
 * Scroll callbacks with the same signatures as AbsListView's scroll listener, for passing on list
 * scroll events.
 */
package com.pelvolin.aftersales.common.view;

import android.widget.AbsListView;

public interface IRefreshListViewScrollListener {
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onScrollStateChanged(AbsListView view, int scrollState);
}
