/*
 * Extends ListView with scroll-driven load-more. Every onScroll reports to two optional
 * ScrollListeners, and while the list has items, checkPreLoad decides whether to call
 * OnLoadMoreListener.onLoadMore. A load that fires sets loadTriggered, which blocks further loads
 * until onPullStateChanged clears it. showLoading and hideLoading only switch what the FooterView
 * added in init displays. The view also acts as a nested-scrolling child: each vertical move is
 * offered to a nested-scrolling parent first, and the event is shifted by however far the parent
 * moved this view.
 */
package com.pelvolin.im.common.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;
import com.pelvolin.im.R;
import com.pelvolin.im.common.util.ExposureTracker;
import com.pelvolin.view.listview.FooterView;

/**
 * 底部加载的监听器
 */

public class LoadListView extends ListView implements OnScrollListener {


    /**
     * Latest count reported by onScroll; checkPreLoad compares it against lastTotalCount to detect
     * a change in data.
     */
    protected int totalItemCount;

    private ScrollListener customScrollListener;
    private ScrollListener pinnedScrollListener;
    private OnTouchEventListener touchEventListener;
    protected FooterView footerView;

    /**
     * Set when onLoadMore fires and cleared only by onPullStateChanged, so at most one load fires
     * between pull-state reports.
     */
    private boolean loadTriggered;
    /**
     * Starts true so the first time the list reaches its bottom, a load can fire without any
     * earlier count change.
     */
    private boolean newDataArrived = true;
    protected boolean loading;
    /**
     * Set by onPullStateChanged(1) when no new data has arrived, allowing another load attempt at
     * the bottom.
     */
    private boolean pendingLoad;
    /**
     * Set when the user scrolls away from the bottom with no new data, so returning to the bottom
     * retries the load.
     */
    private boolean needsLoad;
    /**
     * How many trailing items count as "at bottom"; 1 means only the last item.
     */
    private int preLoadCount = 1;
    private int lastTotalCount;
    private boolean footerMoreFlag;
    private boolean atBottom;
    private int footerTip;
    protected Context context;
    private ExposureTracker exposureTracker;
    private int footerTipOffset;
    protected int firstVisibleItem;
    /**
     * Scratch arrays for dispatchNestedPreScroll: childOffsetArr receives how far this view moved
     * in its window, and consumedOffsetArr how much scroll the parent consumed.
     */
    private final int[] childOffsetArr = new int[2];
    private final int[] consumedOffsetArr = new int[2];
    /**
     * Reset to -1 on each ACTION_DOWN so the first move seeds it with the current y.
     */
    private int lastTouchY;
    private NestedScrollingChildHelper nestedHelper;
    /**
     * Running sum of window offsets from nested pre-scroll, added back to each event so
     * coordinates stay in the list's unshifted frame during one gesture.
     */
    private int totalScrollOffset;

    public LoadListView(Context context) {
        super(context);
        init();
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        context = getContext();
        exposureTracker = new ExposureTracker(this);
        initFooter();
        // loading is still false here, so this puts the footer into its setUnfull state.
        setBottomContent(true);
        setOnScrollListener(this);

        this.nestedHelper = new NestedScrollingChildHelper(this);
        this.nestedHelper.setNestedScrollingEnabled(true);

    }

    protected void initFooter() {
        footerView = (FooterView) View.inflate(context, R.layout.order_list_bottom, null);
        // The footer is added as a non-selectable footer, so it is counted in totalItemCount but
        // cannot be clicked as an item.
        addFooterView(footerView, null, false);
    }

    public void setFooterTip(int tip) {
        footerTip = tip;
    }

    /**
     * While loading, the arrow and progress are hidden, and the tip and more-tip are shown from
     * footerTip, footerMoreFlag and footerTipOffset; otherwise the footer is put into its
     * setUnfull state.
     */
    protected void setBottomContent(boolean loadingShow) {
        if (loading) {
            footerView.setArrowShow(false);
            footerView.setProgressShow(false);
            footerView.setTip(loadingShow, footerTip);
            footerView.setMoreTip(footerMoreFlag, footerTipOffset);
        } else {
            footerView.setUnfull();
        }
    }

    public void setOnExposureCallBack(ExposureTracker.ExposureCallBack exposureCallBack) {
        this.exposureTracker.setCallBack(exposureCallBack);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.totalItemCount = totalItemCount;

        // The keyboard is hidden whenever the first item is the topmost visible one.
        if (firstVisibleItem == 0) {
            MiscUtils.hideKeyboard(view);
        }

        if (customScrollListener != null) {
            customScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (pinnedScrollListener != null) {
            pinnedScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // An empty list never triggers a load.
        if (totalItemCount > 0) {
            checkPreLoad(firstVisibleItem, visibleItemCount);
        }
    }

    private void checkPreLoad(int firstVisibleItem, int visibleItemCount) {
        // True when the last visible index is within preLoadCount of the end. For example, with 20
        // items, first 15 and visible 5: 19 >= 19 with preLoadCount 1. With preLoadCount 3, the
        // threshold drops to 17.
        atBottom = firstVisibleItem + visibleItemCount - 1 >= totalItemCount - 1 - (preLoadCount - 1);

        // A changed item count is treated as new data, which makes one more load possible.
        if (totalItemCount != lastTotalCount) {
            lastTotalCount = totalItemCount;
            newDataArrived = true;
        }

        // Scrolling away from the bottom after a load that brought nothing lets the next return to
        // the bottom try again.
        if (!newDataArrived && !atBottom) {
            needsLoad = true;
        }

        // All conditions must hold: no load already fired, not showing loading, at the bottom, and
        // one of the three reasons to load.
        boolean loadable = !loadTriggered && !loading && atBottom && (newDataArrived || needsLoad || pendingLoad);

        if (loadable && onLoadListener != null) {
            loadTriggered = true;
            newDataArrived = false;
            needsLoad = false;
            pendingLoad = false;
            onLoadListener.onLoadMore();
        }
    }

    public void onPullStateChanged(int pullState) {
        loadTriggered = false;

        // Pull state 1 with no new data since the last load queues a retry for the next time the
        // list is at the bottom.
        if (pullState == 1 && !newDataArrived) {
            pendingLoad = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (customScrollListener != null) {
            customScrollListener.onScrollStateChanged(view, scrollState);
        }

        if (pinnedScrollListener != null) {
            pinnedScrollListener.onScrollStateChanged(view, scrollState);
        }

        // Only the idle state is forwarded to the tracker; nothing in this view sets scrolling
        // back to true.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            exposureTracker.setScrolling(false);
        }
    }

    public void showLoading() {
        setLoading(true);
    }

    /**
     * The flag is set to true whatever loadingShow is; the argument only controls what the footer
     * tip shows.
     */
    public void setLoading(boolean loadingShow) {
        loading = true;
        setBottomContent(loadingShow);
    }

    public void hideLoading() {
        loading = false;
        setBottomContent(true);
    }

    /**
     * Values below 1 push the threshold past the last index, so the bottom test becomes harder to
     * meet.
     */
    public void setPreLoad(int preLoad) {
        preLoadCount = preLoad;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEventListener != null) {
            touchEventListener.onDispatchTouchEvent(ev);
        }
        int action = ev.getAction();
        // The touch state is reset here, before onTouchEvent runs, so each gesture starts with no
        // offset and no last y.
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchY = -1;
            totalScrollOffset = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        onLoadListener = listener;
    }

    public void setOnCustomScrollListener(ScrollListener listener) {
        customScrollListener = listener;
    }

    public void setOnPinnedcrollListener(ScrollListener listener) {
        pinnedScrollListener = listener;
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        touchEventListener = listener;
    }

    private OnLoadMoreListener onLoadListener;

    public interface OnLoadMoreListener {

        void onLoadMore();
    }

    public interface OnTouchEventListener {

        void onDispatchTouchEvent(MotionEvent ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        int actionMasked = MotionEventCompat.getActionMasked(event);
        // Cleared again here so an ACTION_DOWN that skips dispatchTouchEvent still starts from
        // zero.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            totalScrollOffset = 0;
        }
        int y = (int) event.getY();
        // The event is shifted by the accumulated offset before it reaches the ListView, keeping
        // scroll tracking consistent after the parent has moved this view.
        event.offsetLocation(0, totalScrollOffset);
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                ret = super.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // The first move after a down uses its own y as the reference, so it produces dy
                // of 0.
                if (lastTouchY == -1) {
                    lastTouchY = y;
                }
                // dy is positive when the finger moves up, matching the sign nested-scroll
                // dispatch expects.
                int dy = lastTouchY - y;
                nestedHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                // Start processing nested scrolling
                if (nestedHelper.dispatchNestedPreScroll(0, dy, consumedOffsetArr, childOffsetArr)) {
                    // The parent's consumed amount is removed from dy. The event is moved back by
                    // however far this view shifted in its window, and that shift is accumulated
                    // for later events.
                    dy -= consumedOffsetArr[1];
                    event.offsetLocation(0, -childOffsetArr[1]);
                    totalScrollOffset += childOffsetArr[1];
                }

                LogUtils.logWarning("lung", "y= " +y + "--dy = " +dy + "---mLastY =" + lastTouchY
                + "mScrollOffset[1] = " + childOffsetArr[1] + "gety ="+event.getY());
                ret = super.onTouchEvent(event);

                // The reference y is stored in the shifted frame so the next dy does not count the
                // parent's movement twice.
                lastTouchY = y - childOffsetArr[1];
                // Nested scroll starts and stops within each move event, so the parent sees every
                // move as a separate nested scroll.
                nestedHelper.stopNestedScroll();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtils.logWarning("xxx", "ACTION_UP_ACTION_CANCEL");
                ret = super.onTouchEvent(event);
                nestedHelper.stopNestedScroll();
                break;
            default:
                ret = super.onTouchEvent(event);
                break;
        }
        return ret;

    }

}
