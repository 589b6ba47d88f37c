package com.pelvolin.ui.goodslist.view.listener;

import com.base.ib.view.ScrollableListView;

/**
 * A goods list's scroll events for screens that want only some of them: override the hook you
 * need. Scroll state 0 is at rest, 1 moving.
 */
public abstract class ScrollListener implements ScrollableListView.OnScrollListener {

    @Override
    public final void onScrollStateChanged(ScrollableListView view, int scrollState) {
        onScrollStateAfter(view, scrollState);
    }

    @Override
    public final void onScroll(ScrollableListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onScrollAfter(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void onScrollStateAfter(ScrollableListView view, int scrollState) {
    }

    public void onScrollAfter(ScrollableListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
