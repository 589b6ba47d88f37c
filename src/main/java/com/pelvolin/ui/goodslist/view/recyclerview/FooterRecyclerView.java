/*
 * A two-column grid list that adds a swappable footer view and a load-more trigger to
 * RecyclerView. Inflation sets the grid layout, registers a display listener and one internal
 * scroll listener, and inflates the default footer. setAdapter then attaches that footer when the
 * adapter is a BaseRecyclerViewViewAdapter. Each scroll passes the scroll state and visible range
 * to every registered ScrollableListView listener and runs checkLoadMore. checkLoadMore calls
 * OnLoadMoreListener once per item count until the count changes or the trigger is re-armed. The
 * footer helpers either swap footers through that adapter or forward a state to the current
 * footer.
 */
package com.pelvolin.ui.goodslist.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.base.ib.statist.StatistFacade;
import com.base.ib.view.AbsFooterView;
import com.base.ib.view.GoodsListAdapter;
import com.base.ib.view.ScrollableListView;
import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.ListViewDisplayListener;

import java.util.ArrayList;
import java.util.List;

public class FooterRecyclerView extends RecyclerView implements ScrollableListView {
	/**
	 * How many entries before the last one count as the end zone; see checkLoadMore.
	 */
	private int preLoadNumber = 1;
	private boolean loadingMore;
	private boolean loadMoreEnabled;
	private AbsFooterView footerView, defaultFooterView;
	/**
	 * The item count seen when the last load was triggered or adopted; -1 means the next check
	 * adopts the current count.
	 */
	private int lastTotalCount = -1;
	private OnLoadMoreListener loadMoreListener;
	private BaseRecyclerViewViewAdapter footerAdapter;
	private ListViewDisplayListener listViewDisplayListener;
	/**
	 * Created lazily by setOnScrollListener2; onFinishInflate always adds the display listener, so
	 * the list exists after inflation.
	 */
	private List<ScrollableListView.OnScrollListener> scrollStateListeners;

	public FooterRecyclerView(Context context) {
		super(context);
	}

	public FooterRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The scroll handlers and visible-position getters cast to GridLayoutManager, so this
		// manager must stay a GridLayoutManager.
		this.setLayoutManager(new GridLayoutManager(getContext(), 2));

		listViewDisplayListener = new ListViewDisplayListener(this) {
			@Override
			public void onItemsDisplayed(String url) {
				StatistFacade.logRawEvent("", url);
			}
		};
		setOnScrollListener2(listViewDisplayListener);
		addOnScrollListener(scrollListener);
		// The first footer inflated here is kept as defaultFooterView for restoreDefaultFooter,
		// and setAdapter attaches it, so inflation must happen before the adapter is set.
		footerView = (AbsFooterView) inflate(getContext(), R.layout.list_footer_view, null);
		defaultFooterView = footerView;
	}

	public void showFooter() {
		if (listViewDisplayListener != null) listViewDisplayListener.onShow();
	}
	public void hideFooter() {
		if (listViewDisplayListener != null) listViewDisplayListener.onHide();
	}
	public void setListViewDisplayListener(ListViewDisplayListener listener) {
		// Swaps the display listener in the shared list, so the replacement receives scroll events
		// from then on and the old one stops receiving them.
		scrollStateListeners.remove(listViewDisplayListener);
		listViewDisplayListener = listener;
		scrollStateListeners.add(listViewDisplayListener);
	}

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (scrollStateListeners != null && scrollStateListeners.size() > 0) {
				for (ScrollableListView.OnScrollListener itemListener : scrollStateListeners) {
					// 静止时传0，其余滚动状态传1
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						itemListener.onScrollStateChanged(FooterRecyclerView.this, 0);
					} else {
						itemListener.onScrollStateChanged(FooterRecyclerView.this, 1);
					}
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
			if (scrollStateListeners != null && scrollStateListeners.size() > 0) {
				for (ScrollableListView.OnScrollListener itemListener : scrollStateListeners) {
					// The count passed is the last visible position minus the first, not the
					// number of visible items.
					itemListener.onScroll(FooterRecyclerView.this, manager.findFirstVisibleItemPosition(),
						manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition(), recyclerView.getAdapter().getItemCount());
				}
			}
			// Load-more is only checked when the adapter has more than one item, so a list holding
			// a single entry never triggers a load.
			if (recyclerView.getAdapter().getItemCount() - 1 > 0) {
				checkLoadMore(manager.findFirstVisibleItemPosition(),
					manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition(),
					recyclerView.getAdapter().getItemCount());
			}
		}
	};

	/**
	 * With preLoadNumber 1 and total 21, startIndex is 19. foundIndex is first + count - 1, which
	 * is the last visible position minus one, so a load fires once position 20 is visible,
	 * provided the count matches lastTotalCount. loadingMore then blocks further calls until the
	 * count grows.
	 */
	private void checkLoadMore(int first, int count, int total) {
		if (lastTotalCount == -1) {
			loadingMore = false;
			lastTotalCount = total;
		}
		int foundIndex = first + count - 1;
		int startIndex = total - preLoadNumber - 1;
		if (startIndex < 0) startIndex = 0;

		// More items have arrived since the trigger, so the next trigger waits for the new end.
		if (loadingMore && lastTotalCount < total) {
			lastTotalCount = total;
			loadingMore = false;
		}

		// If the list shrank, or the user scrolled back above the end zone past position 8,
		// loadingMore is cleared and the count is re-adopted. Reaching the end again then fires
		// another load, even when the last one added nothing.
		if ((lastTotalCount > total || foundIndex > 8) && foundIndex < startIndex) { // 小于开始条目并且之前最大条目
			lastTotalCount = total;
			loadingMore = false;
		}

		if (loadMoreEnabled && !loadingMore) {
			// A count that differs from lastTotalCount with no load pending blocks the trigger
			// until resetLastTotalCount, setLastTotalCount or a scroll back out of the end zone
			// re-adopts it.
			if (foundIndex >= startIndex && lastTotalCount == total) {
				if (loadMoreListener != null) {
					loadMoreListener.onLoadMore();
					loadingMore = true;
				}
			}
		}
	}

	/**
	 * Re-arms the trigger: the next check adopts the current count.
	 */
	public void resetLastTotalCount(){
		lastTotalCount = -1;
	}

	/**
	 * The trigger fires only when the adapter count equals this value.
	 */
	public void setLastTotalCount(int totalCount){
		lastTotalCount = totalCount;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Only a BaseRecyclerViewViewAdapter receives the footer; other adapters get none.
		if (adapter instanceof BaseRecyclerViewViewAdapter) {
			footerAdapter = (BaseRecyclerViewViewAdapter) adapter;
			footerAdapter.addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setFooterView(AbsFooterView footer) {
		// Swaps only when the adapter already holds a footer and the new one differs;
		// replaceFooterView below swaps whenever an adapter is set.
		if (footerAdapter != null && footerAdapter.hasFooter()) {
			if (footer != footerView) {
				footerAdapter.removeFooterView();
				footerView = footer;
				footerAdapter.addFooterView(footerView);
			}
		}
	}

	public void replaceFooterView(AbsFooterView footer) {
		if (footerAdapter != null) {
			footerAdapter.removeFooterView();
			footerView = footer;
			footerAdapter.addFooterView(footerView);
		}
	}

	public void restoreDefaultFooter() {
		if (footerAdapter != null && footerAdapter.hasFooter()) {
			if (footerView != defaultFooterView) {
				footerAdapter.removeFooterView();
				footerView = defaultFooterView;
				footerAdapter.addFooterView(footerView);
			}
		}
	}

	/**
	 * Unlike enableLoadMore and disableLoadMore, this leaves the footer's display unchanged.
	 */
	public void setLoadMoreCan(boolean enabled) {
		loadMoreEnabled = enabled;
	}

	public void setPreLoadNumber(int number) {
		this.preLoadNumber = number;
	}

	public void enableLoadMore() {
		loadMoreEnabled = true;
		footerView.onLoadMoreEnabled();
	}

	public void disableLoadMore() {
		loadMoreEnabled = false;
		footerView.onLoadMoreDisabled();
	}

	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}

	public void showNoMoreFooter() {
		footerView.onNoMoreData();
	}

	/** The footer shows its loading state. */
	public void showLoadingView() {
		footerView.showLoading();
	}

	/** The footer is hidden. */
	public void hideLoadingView() {
		footerView.hideFooter();
	}

	/** The footer says there is nothing more. */
	public void showEndView() {
		footerView.onNoMoreData();
	}

	/** The next scroll starts the load-more check afresh; the footer is back at rest. */
	public void resetLoadState() {
		resetLastTotalCount();
		footerView.showIdle();
	}

	/** Redraws every row of the adapter. */
	public void notifyDataChanged() {
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}

	/** Puts a notice (a text line in an empty footer) in place of the footer. */
	public void showNoticeFooter(String text) {
		// A new notice view is built on each call.
		com.pelvolin.ui.goodslist.view.StoreEmptyFooterView notice = new com.pelvolin.ui.goodslist.view.StoreEmptyFooterView(getContext());
		notice.setTextInfo(text);
		notice.setEmptyStyle(false);
		replaceFooterView(notice);
	}

	/** Takes the notice away: the default footer is back. */
	public void hideNoticeFooter() {
		restoreDefaultFooter();
	}

	/** Puts an empty-list footer (text, recommended goods) in place of the footer. */
	public void showEmptyFooter(AbsFooterView footer) {
		replaceFooterView(footer);
	}

	/** Same as showEmptyFooter. */
	public void setEmptyFooter(AbsFooterView footer) {
		replaceFooterView(footer);
	}

	/** Back to the first row, with the load-more check started afresh. */
	public void resetScroll() {
		scrollToPosition(0);
		resetLastTotalCount();
	}

	public void setLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	@Override
	public int getFirstVisiblePosition() {
		return ((GridLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
	}

	@Override
	public int getLastVisiblePosition() {
		return ((GridLayoutManager)getLayoutManager()).findLastVisibleItemPosition();
	}

	@Override
	public int getHeaderViewsCount() {
		// Assumes the adapter is a BaseRecyclerViewViewAdapter; at most one header is counted.
		return ((BaseRecyclerViewViewAdapter)getAdapter()).hasHeader() ? 1 : 0;
	}

	/** Adds a listener of the list's scroll state and position (all listeners are told). */
	public void addScrollListener(ScrollableListView.OnScrollListener listener) {
		setOnScrollListener2(listener);
	}

	/** Same as addScrollListener (the name the search screen calls). */
	public void addScrollStateListener(ScrollableListView.OnScrollListener listener) {
		setOnScrollListener2(listener);
	}

	@Override
	public void setOnScrollListener2(ScrollableListView.OnScrollListener listener) {
		// There is no duplicate check, so a listener added twice is called twice for each event.
		if (scrollStateListeners == null) {
			scrollStateListeners = new ArrayList<>();
		}
		scrollStateListeners.add(listener);
	}

	@Override
	public GoodsListAdapter getGoodsListAdapter() {
		if (getAdapter() instanceof GoodsListAdapter) {
			return (GoodsListAdapter) getAdapter();
		}
		return null;
	}
}
