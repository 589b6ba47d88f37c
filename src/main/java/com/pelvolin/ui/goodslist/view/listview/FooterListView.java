/*
 * A ListView that owns a swappable footer and drives load-more from its own scroll callbacks. It
 * registers itself as the only platform scroll listener and fans each event out to listeners added
 * through setOnScrollListener2. It then checks whether the last visible row has reached the
 * preload trigger, and if so calls LoadMoreListener once. Further calls wait until the item count
 * grows or shrinks. Callers toggle loading with enableLoadMore and disableLoadMore, and can swap
 * in another AbsFooterView and later restore the default one.
 */
package com.pelvolin.ui.goodslist.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.base.http.LogUtils;
import com.base.ib.statist.StatistFacade;
import com.base.ib.view.AbsFooterView;
import com.base.ib.view.GoodsListAdapter;
import com.base.ib.view.ScrollableListView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.GoodsTipsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 带可定制的footer View的列表控件
 * 支持自动加载更多（可开启/关闭）
 */
public class FooterListView extends ListView implements AbsListView.OnScrollListener, ScrollableListView {

    // 到底加载更多的监听器
    public interface LoadMoreListener {
        void loadMore();
    }

    /**
     * Called from checkLoadMore only while loadMoreCan is true and no load is pending.
     */
    private LoadMoreListener loadMoreListener;
    /**
     * Created lazily by setOnScrollListener2 and stays null until the first listener is added.
     */
    private List<ScrollableListView.OnScrollListener> scrollListeners;

    private AbsFooterView footerView; // 当前的底部视图
    private AbsFooterView defaultFooterView; // 默认的底部视图，必须继承 AbsFooterView
    /**
     * Item count seen when the last load was accepted. -1 means unknown, and the next scroll
     * records the current count.
     */
    private int lastTotalCount = -1;

    private GoodsTipsHelper tipsHelper;
    private boolean loadMoreCan;
    /**
     * Set when loadMore is called and cleared once the count changes, so each threshold crossing
     * triggers one load.
     */
    private boolean loadingMore;
    /**
     * Number of rows before the last row at which loading starts; 0 by default, which waits for
     * the last row itself.
     */
    private int preLoadNumber;

    public FooterListView(Context context) {
        super(context);
    }

    public FooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs only when the list is inflated from XML, so a list built in code has no tips helper and
     * no default footer.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // tips辅助器，接收滚动事件并上报统计
        tipsHelper = new GoodsTipsHelper(this) {
            @Override
            public void reportEvent(String eventID) {
                StatistFacade.logRawEvent("", eventID);
            }
        };
        // Added before any other listener, so the tips helper hears each scroll event first.
        setOnScrollListener2(tipsHelper);

        // 监听滚动事件用来上拉加载更多
        setOnScrollListener(this);

        // 默认footer view
        footerView = (AbsFooterView) inflate(getContext(), R.layout.list_footer_view, null);
        // Kept so restoreDefaultFooter can bring this footer back after setFooterView swaps it
        // out.
        defaultFooterView = footerView;
        addFooterView(footerView);
    }

    // 不允许再调用setOnScrollListener，调用了有可能会破坏它本身
    // 需要滚动事件请用setOnScrollListener2
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListeners != null && scrollListeners.size() > 0) {
            for (ScrollableListView.OnScrollListener listener : scrollListeners) {
                // Platform states are mapped to 0 for idle and 1 for fling. Touch-scroll is not
                // forwarded.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    listener.onScrollStateChanged(this, 0);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    listener.onScrollStateChanged(this, 1);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListeners != null && scrollListeners.size() > 0) {
            for (ScrollableListView.OnScrollListener listener : scrollListeners) {
                listener.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
        // totalItemCount counts the footer too, so the load-more check needs at least one row
        // besides it.
        if ((totalItemCount - 1) > 0) { // 排除footerView
            checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Example with preLoadNumber 2 and 20 items plus the footer: totalItemCount is 21, so
     * triggerPosition is 21-2-1=18. Once the last visible index reaches 18, loadMore fires and
     * loadingMore becomes true. When the count rises to 31, step 1 records 31 and clears
     * loadingMore, so the next trigger is index 28.
     */
    private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (lastTotalCount == -1) {
            lastTotalCount = totalItemCount;
        }

        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        int triggerPosition = totalItemCount - preLoadNumber - 1;

        // 1.loadMore后新增的items达到需要的size
        if (loadingMore && lastTotalCount < totalItemCount) {
            lastTotalCount = totalItemCount;
            loadingMore = false;
        }
        // 2.items数减少时重置
        if (lastTotalCount > totalItemCount && lastVisibleItem < triggerPosition) {
            lastTotalCount = totalItemCount;
            loadingMore = false;
        }
        // Requiring lastTotalCount to equal totalItemCount blocks loads while the count differs
        // from the accepted baseline.
        if (loadMoreCan && !loadingMore && lastVisibleItem >= triggerPosition
                && lastTotalCount == totalItemCount && loadMoreListener != null) {
            LogUtils.logWarning("footerlistview", "load more");
            loadMoreListener.loadMore();
            loadingMore = true;
        }
    }

    /**
     * Makes the next scroll adopt the current count as the baseline, for use after the list data
     * is replaced.
     */
    public void resetLastTotal() {
        lastTotalCount = -1;
    }

    /**
     * Does nothing if no footer is attached or the same footer is passed. Otherwise it removes the
     * current footer and appends the new one, so it goes after any other footers.
     */
    public void setFooterView(AbsFooterView footerView) {
        if (getFooterViewsCount() == 0)
            return;
        if (footerView == this.footerView)
            return;

        removeFooterView(this.footerView);
        this.footerView = footerView;
        addFooterView(this.footerView);
    }

    /**
     * Same guards as setFooterView, swapping back to the footer inflated in onFinishInflate.
     */
    public void restoreDefaultFooter() {
        if (getFooterViewsCount() == 0)
            return;
        if (footerView == defaultFooterView)
            return;

        removeFooterView(this.footerView);
        this.footerView = defaultFooterView;
        addFooterView(footerView);
    }

    public void setLoadMoreCan(boolean loadMoreCan) {
        this.loadMoreCan = loadMoreCan;
    }

    /**
     * 设置提前加载条目数
     *
     * @param preLoadNumber 提前加载条目数
     */
    public void setPreLoadNumber(int preLoadNumber) {
        this.preLoadNumber = preLoadNumber;
    }

    /**
     * Changes the flag and the current footer's display together, so enable and disable keep the
     * footer in step with loading.
     */
    public void enableLoadMore() {
        setLoadMoreCan(true);
        footerView.showLoadMore();
    }

    public void disableLoadMore() {
        setLoadMoreCan(false);
        footerView.showNoMore();
    }

    public boolean isLoadMoreCan() {
        return loadMoreCan;
    }

    /**
     * 刷新tips辅助器
     */
    public void refreshTips() {
        if (tipsHelper != null) {
            tipsHelper.refresh();
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Appends without checking for duplicates, so adding a listener twice delivers each event to
     * it twice.
     */
    @Override
    public void setOnScrollListener2(ScrollableListView.OnScrollListener listener) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        scrollListeners.add(listener);
    }

    @Override
    public void scrollToPosition(int scrollToPosition) {
        setSelection(scrollToPosition);
    }

    /**
     * addFooterView wraps the adapter in a HeaderViewListAdapter, so the goods adapter is
     * unwrapped from it. Returns null for any other adapter.
     */
    @Override
    public GoodsListAdapter getGoodsListAdapter() {
        if (getAdapter() instanceof GoodsListAdapter) {
            return (GoodsListAdapter) getAdapter();
        } else if (getAdapter() instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) getAdapter();
            if (headerViewListAdapter.getWrappedAdapter() instanceof GoodsListAdapter) {
                return (GoodsListAdapter) headerViewListAdapter.getWrappedAdapter();
            }
        }
        return null;
    }

}
