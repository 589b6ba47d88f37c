package com.pelvolin.view;

import android.widget.AbsListView;

/**
 * Mirrors the two AbsListView.OnScrollListener callbacks, with identical parameters, so a list can
 * forward its scroll events to this listener unchanged.
 */
public interface IRefreshListViewScrollListener {

	/**
	 * Is called by a ListView as it is scrolling
	 * and the scrolled state changes (idle,touch_scroll,fling).
	 * 
	 * @param view The view whose scroll state is being reported.
	 * @param scrollState The current scroll state. One of
	 *            {@link AbsListView.OnScrollListener#SCROLL_STATE_TOUCH_SCROLL} or
	 *            {@link AbsListView.OnScrollListener#SCROLL_STATE_FLING} or
	 *            {@link AbsListView.OnScrollListener#SCROLL_STATE_IDLE}.
	 */
	void onScrollStateChanged(AbsListView view, int scrollState);

	/**
	 * Is called by a ListView when the list is scrolling.
	 * 
	 * @param view The view whose scroll state is being reported.
	 * @param firstVisibleItem The index of the first visible cell (ignore if 
	 *        visibleItemCount == 0).
	 * @param visibleItemCount The number of visible cells (including cells don't be completely visible).
	 * @param totalItemCount The number of items in the list adaptor.
	 */
	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
