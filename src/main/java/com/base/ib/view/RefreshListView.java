package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;

/**
 * A list that asks for its next page when it is scrolled to the end. A footer shows "loading",
 * or "no more" once the caller says the last page came.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener, ScrollableListView {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private AbsListView.OnScrollListener userScrollListener;
    private ScrollableListView.OnScrollListener scrollListener2;
    private FooterView footerView;
    private boolean loading;
    private boolean noMore;
    private boolean loadEnabled = true;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footerView = new FooterView(context);
        addFooterView(footerView, null, false);
        footerView.showIdle();
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        userScrollListener = listener;
    }

    /** Scroll reports for the exposure statistics, with this list as the ScrollableListView. */
    @Override
    public void setOnScrollListener2(ScrollableListView.OnScrollListener listener) {
        scrollListener2 = listener;
    }

    /** The list's adapter when it is a goods list adapter (headers and footers unwrapped). */
    @Override
    public GoodsListAdapter getGoodsListAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof GoodsListAdapter ? (GoodsListAdapter) adapter : null;
    }

    @Override
    public void scrollToPosition(int position) {
        setSelection(position);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public FooterView getmFooterView() {
        return footerView;
    }

    /** Turns loading the next page on or off; off hides the footer. */
    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        footerView.setViewIsShow(enable);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (scrollListener2 != null) {
            scrollListener2.onScrollStateChanged(this, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (scrollListener2 != null) {
            scrollListener2.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (dataCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoad();
        }
    }

    /**
     * Asks the listener for the next page unless a load runs, the last page came or loading is
     * off.
     */
    protected void startLoad() {
        if (loadEnabled && !loading && !noMore && onLoadListener != null) {
            loading = true;
            footerView.showLoading();
            onLoadListener.onLoad();
        }
    }

    /** The requested page came (or failed); the next scroll to the end asks again. */
    public void finishLoad() {
        loading = false;
        if (!noMore) {
            footerView.showIdle();
        }
    }

    /** The last page came: no more loads, the footer says so. */
    public void setNoMoreData() {
        loading = false;
        noMore = true;
        footerView.showNoMore();
    }

    public void showNoMore() {
        setNoMoreData();
    }

    /** More pages may come again (e.g. after a refresh). */
    public void showLoadMore() {
        loading = false;
        noMore = false;
        footerView.showIdle();
    }

    public void initLoadMore() {
        showLoadMore();
    }

    public void resetLoadMore() {
        showLoadMore();
    }

    public void resetState() {
        showLoadMore();
    }

    /**
     * The list's footer: a spinner while a page loads, a note when there is no more.
     */
    public static class FooterView extends LinearLayout {
        private final ProgressBar progressBar;
        private final TextView textView;
        private boolean show = true;

        public FooterView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int padding = MiscUtils.dpToPx(12);
            setPadding(0, padding, 0, padding);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progressBar);
            textView = new TextView(context);
            textView.setTextSize(13);
            textView.setTextColor(0xff999999);
            textView.setPadding(MiscUtils.dpToPx(8), 0, 0, 0);
            addView(textView);
        }

        /** Shows or hides the whole footer. */
        public void setViewIsShow(boolean show) {
            this.show = show;
            setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void showLoading() {
            progressBar.setVisibility(View.VISIBLE);
            textView.setText("正在加载...");
            setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void showNoMore() {
            progressBar.setVisibility(View.GONE);
            textView.setText("没有更多了");
            setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void showIdle() {
            progressBar.setVisibility(View.GONE);
            textView.setText("");
            setVisibility(View.GONE);
        }

    }
}
