/*
 * A ListView that asks a listener for the next page when the user scrolls near its end, shows a
 * footer whose look depends on whether all data is loaded, and acts as a nested-scrolling child.
 * onScroll records the visible range and hands it to preLoad, which calls OnLoadListener.onLoad
 * and then fires no further load until onPage reports back. The owner calls isEnd or unEnd to
 * switch the footer between its end-of-list and still-loading looks. Scroll callbacks go on to two
 * optional listeners, and an idle scroll state triggers ExposedData. Vertical touch moves are
 * offered to a nested-scrolling parent before the list scrolls.
 */
package com.pelvolin.aftersales.common.view.listview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.common.util.ExposedData;
import com.pelvolin.aftersales.common.view.IRefreshListViewScrollListener;

public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    protected FooterView footerView;
    protected int mTotalItemCount;
    protected Context mContext;
    protected boolean isLoadFull;
    /**
     * Set when onLoad is called and cleared only by onPage, so an owner that never calls onPage
     * gets no further load requests.
     */
    private boolean isLoading;
    /**
     * How many trailing items count as the load position; 1 means the last item must be visible, 3
     * means any of the last three.
     */
    private int lastLoadCount = 1;
    private OnLoadListener loadListener;
    private boolean isLoadPosi;
    /**
     * hasLoadMore turns false once a load is requested and becomes true again only when the item
     * count changes. The two flags below are the other ways to allow a retry when the count stayed
     * the same.
     */
    private boolean hasLoadMore = true;
    private boolean hasRefreshAfterFail;
    private boolean hasOutAfterFail;
    private int lastTotalItemCount;
    protected int firstItemIndex;
    private IRefreshListViewScrollListener mPinnedScorllListener;
    private ExposedData mExposedData;
    private int moreTipsResId;
    private int tipResId;
    private boolean moreTipsVisi;
    private NestedScrollingChildHelper mScrollingChildHelper;
    /**
     * Buffers filled by NestedScrollingChildHelper; index 1 receives the vertical distance the
     * parent consumed and the vertical shift this view underwent.
     */
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    private int mLastY;
    /**
     * Running total of parent-caused shifts in the current gesture, added to each later event so
     * all of its coordinates stay in one frame.
     */
    private int mNestedOffsetY;
    private OnTouchEventListener mOnTouchEventListener;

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
        mContext = getContext();
        mExposedData = new ExposedData(this);
        // The footer must exist before setBottomContent reads it. The list registers itself as its
        // own scroll listener, so callers should use setOnCustomScrollListener, because another
        // setOnScrollListener call replaces this one.
        initFootView();
        setBottomContent(true);
        setOnScrollListener(this);

        mScrollingChildHelper = new NestedScrollingChildHelper(this);
        mScrollingChildHelper.setNestedScrollingEnabled(true);
    }

    protected void initFootView() {
        footerView = (FooterView) View.inflate(mContext, R.layout.aftersales_list_bottom, null);
        // Passing false for isSelectable keeps the footer from being selected or clicked like a
        // data row.
        this.addFooterView(footerView, null, false);
    }

    public void setFooterTip(int resId) {
        tipResId = resId;
    }

    public void setFooterMoreTipsVisible(boolean visible, int moreTips) {
        moreTipsVisi = visible;
        moreTipsResId = moreTips;
    }

    /**
     * tipResId and the more-tips values are read at call time, so setFooterTip and
     * setFooterMoreTipsVisible must run before isEnd for their values to show.
     */
    protected void setBottomContent(boolean isShowTip) {
        if (isLoadFull) {
            footerView.setArrowShow(false);
            footerView.setProgressShow(false);
            footerView.setTip(isShowTip, tipResId);
            footerView.setMoreTip(moreTipsVisi, moreTipsResId);
        } else {
            footerView.setUnfull();
        }
    }

    public void setOnExposureCallBack(ExposedData.OnExposureCallBack callBack) {
        mExposedData.setOnExposureCallBack(callBack);
    }

    public void exposedData() {
        mExposedData.exposeDelayed();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        firstItemIndex = firstVisibleItem;
        mTotalItemCount = totalItemCount;

        if (firstVisibleItem == 0) {
            MiscUtils.disableOverScroll(view);
        }
        if (mCustomScrollListener != null) {
            mCustomScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mPinnedScorllListener != null) {
            mPinnedScorllListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // An empty list never triggers a load. totalItemCount includes the footer, so an empty
        // list still counts one item here.
        if (totalItemCount > 0) {
            preLoad(firstVisibleItem, visibleItemCount);
        }
    }

    private void preLoad(int firstVisibleItem, int visibleItemCount) {
        // The last visible index must reach total minus lastLoadCount. For example, with 20 items
        // and lastLoadCount 3, the last visible index must be at least 17.
        isLoadPosi = firstVisibleItem + visibleItemCount - 1 >= mTotalItemCount - 1 - (lastLoadCount - 1);

        // 条目数变化后，重新允许加载更多
        if (mTotalItemCount != lastTotalItemCount) {
            // Any change in count, growth or shrink, is taken as new data and unblocks loading.
            lastTotalItemCount = mTotalItemCount;
            hasLoadMore = true;
        }

        // Scrolling away from the load position while blocked is recorded, so returning to it can
        // retry a load that brought no new items.
        if (!hasLoadMore && !isLoadPosi) {
            hasOutAfterFail = true;
        }
        if (isLoading || isLoadFull || !isLoadPosi) {
            return;
        }
        // Blocked: the last request left the count unchanged, and the user has neither scrolled
        // away and back nor reloaded the first page.
        if (!hasLoadMore && !hasOutAfterFail && !hasRefreshAfterFail) {
            return;
        }
        if (loadListener != null) {
            // The flags are set before onLoad runs, so any scroll callback raised during it
            // returns early at the isLoading check.
            isLoading = true;
            hasLoadMore = false;
            hasOutAfterFail = false;
            hasRefreshAfterFail = false;
            loadListener.onLoad();
        }
    }

    /**
     * The owner calls this when a page request ends. Passing nextPage 1 while still blocked marks
     * a first-page reload, so the next arrival at the end may load even if the count is unchanged.
     */
    public void onPage(int nextPage) {
        isLoading = false;
        if (nextPage == 1 && !hasLoadMore) {
            hasRefreshAfterFail = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mCustomScrollListener != null) {
            mCustomScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (mPinnedScorllListener != null) {
            mPinnedScorllListener.onScrollStateChanged(view, scrollState);
        }
        if (scrollState == SCROLL_STATE_IDLE) { //停止滑动
            mExposedData.expose(false);
        }
    }

    public void isEnd() {
        isEnd(true);
    }

    /**
     * Marks all data as loaded, which stops preLoad from calling onLoad, and switches the footer
     * to its end look; isShowTip decides whether the tip text shows.
     */
    public void isEnd(boolean isShowTip) {
        isLoadFull = true;
        setBottomContent(isShowTip);
    }

    public void unEnd() {
        isLoadFull = false;
        setBottomContent(true);
    }

    public void setPreLoad(int count) {
        lastLoadCount = count;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnTouchEventListener != null) {
            mOnTouchEventListener.onTouchEvent(ev);
        }
        // -1 means no move has been seen yet in this gesture, so the first ACTION_MOVE uses its
        // own y as the previous one.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = -1;
            mNestedOffsetY = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public interface OnLoadListener {
        public void onLoad();
    }

    private IRefreshListViewScrollListener mCustomScrollListener;

    public void setOnCustomScrollListener(IRefreshListViewScrollListener customScrollListener) {
        this.mCustomScrollListener = customScrollListener;
    }

    public void setOnPinnedcrollListener(IRefreshListViewScrollListener pinnedScrollListener) {
        this.mPinnedScorllListener = pinnedScrollListener;
    }

    public void setOnTouchEventListener(OnTouchEventListener touchEventListener) {
        this.mOnTouchEventListener = touchEventListener;
    }

    public interface OnTouchEventListener {
        void onTouchEvent(MotionEvent event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = MotionEventCompat.getActionMasked(event);
        if(action == MotionEvent.ACTION_DOWN) {
            mNestedOffsetY = 0;
        }
        int eY = (int) event.getY();
        // Shifts the event by what the parent has already moved this view, so the list sees
        // coordinates as if the view had not moved.
        event.offsetLocation(0, mNestedOffsetY);
        boolean returnValue = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                returnValue = super.onTouchEvent(event);

            } break;
            case MotionEvent.ACTION_MOVE: {
                if (mLastY == -1) {
                    mLastY = eY;
                }
                // Positive when the finger moves up. For example, a previous y of 300 and a
                // current y of 280 give dy 20.
                int dy = mLastY - eY;

                mScrollingChildHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                // The parent may consume part of the move first; the event is then shifted back by
                // the view's displacement, and that shift is added to the running total.
                if (mScrollingChildHelper.dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)) {
                    dy -= mScrollConsumed[1];
                    event.offsetLocation(0, -mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }
                LogUtils.logWarning("lung", "y= " + eY + "--dy = " + dy + "---mLastY =" + mLastY + "mScrollOffset[1] = " + mScrollOffset[1] + "gety =" + event.getY());
                returnValue = super.onTouchEvent(event);
                // Subtracting the shift keeps the next move's delta from counting movement the
                // parent caused.
                mLastY = eY - mScrollOffset[1];

                // A nested scroll is started and stopped within each move event rather than held
                // for the whole gesture.
                mScrollingChildHelper.stopNestedScroll();
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtils.logWarning("xxx","ACTION_UP_ACTION_CANCEL");
                returnValue = super.onTouchEvent(event);
                mScrollingChildHelper.stopNestedScroll();
                break;
            default:
                returnValue = super.onTouchEvent(event);
                break;
        }
        return returnValue;
    }

}
