package com.pelvolin.ui.goodslist.view;

import com.base.ib.view.GoodsListAdapter;

/**
 * A goods ListView as the exposure statistics and scroll helpers use it: its visible rows, its
 * goods adapter, scrolling to a row, and listeners of its scrolling.
 */
public interface GoodsListView {

    /** Scroll state 0 is at rest, 1 moving. */
    interface ScrollListener {
        void onScroll(GoodsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(GoodsListView view, int scrollState);
    }

    void addCustomScrollListener(ScrollListener listener);

    GoodsListAdapter getGoodsListAdapter();

    void scrollToPosition(int position);

    int getFirstVisiblePosition();

    int getLastVisiblePosition();
}
