/*
 * Keeps a pinned section header in step with a ListView's scrolling. blindView must run first: it
 * stores the list, the pinned view and its height, and hooks this object in as scroll listener and
 * pull listener. setAdapter must also be called, since onScroll does nothing while the adapter is
 * null. Each scroll event runs setShowView, which looks for a header row among the first two
 * children and then hides the pinned copy, shows it at 0, or pushes it up as the next header
 * approaches. When the first visible item changes, the pinned view also gets that section's tab
 * name. firstShowIndex and topMargin carry state between calls.
 */
package com.pelvolin.presenter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelvolin.sell.R;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.view.IPinnedHeadView;
import com.pelvolin.view.IRefreshListViewScrollListener;
import com.pelvolin.view.LoadListView;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullToRefreshLayout;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.view.customViewPaint.CustomPaintAdapter;

/**
 * 集团通用可固定Head headTop
 */
public class PinnedHeaderPersenter implements AbsListView.OnScrollListener, IRefreshListViewScrollListener, PullLayout.OnPullListener {
    private String TAG = getClass().getSimpleName();
    private ListView mListView;
    private CustomPaintAdapter adapter;
    private IPinnedHeadView mIPinnedHeadView;

    /**
     * Pinned header height in pixels, read once in blindView; headerTop values from -mSlop up to
     * this height form the band where the incoming header pushes the pinned view.
     */
    private int height = 0;
    /**
     * 头部View顶部的偏移量
     */
    private int space;
    /**
     * Tolerance in pixels: a header counts as past the top only once headerTop is at or below
     * -mSlop.
     */
    private int mSlop;

    /**
     * 设置实现PinnedListHeaderView的ListView以及IPinnedHeadView的view
     *
     * @param mListView
     * @param mIPinnedHeadView
     * @param mPullRefreshListView
     */
    public void blindView(ListView mListView, IPinnedHeadView mIPinnedHeadView, PullToRefreshLayout mPullRefreshListView) {
        this.mListView = mListView;
        this.mIPinnedHeadView = mIPinnedHeadView;

        height = mIPinnedHeadView.getPinnedHeaderHeight();

        space = Utils.getInstance().dip2px(mListView.getContext().getApplicationContext(), 4);
        mSlop = Utils.getInstance().dip2px(mListView.getContext().getApplicationContext(), 0.6f);

        // RefreshListView and LoadListView take this through setOnPinnedcrollListener; any other
        // ListView gets it as its plain scroll listener.
        if (mListView instanceof RefreshListView) {
            RefreshListView mRefreshListView = (RefreshListView) mListView;
            mRefreshListView.setOnPinnedcrollListener(this);
        } else if (mListView instanceof LoadListView) {
            LoadListView mRefreshListView = (LoadListView) mListView;
            mRefreshListView.setOnPinnedcrollListener(this);
        } else {
            mListView.setOnScrollListener(this);
        }

        mIPinnedHeadView.disMissPinnedView();

        // Without a pull layout, topMargin stays 0 and never blocks pinning.
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setOnPullListener(this);
        }
    }

    public void setAdapter(CustomPaintAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 上一次的首个可见位置
     */
    private int lastFirstPosition = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * -1 means no pin is recorded; otherwise it holds the adjusted first visible position at which
     * the header first crossed the top.
     */
    private int firstShowIndex = -1;//配合setShowView方法，判断是否显示过pinnedTag

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requiring two children matches setShowView's scan of children 0 and 1.
        if (view.getChildCount() > 1 && adapter != null) {
            setShowView(firstVisibleItem);

            /**
             * 首个可见位置变化时更新吸顶View的tab名
             */
            if (lastFirstPosition != firstVisibleItem) {
                // lastFirstPosition starts at 0, so a list that opens at position 0 gets no tab
                // name until the first visible item changes.
                lastFirstPosition = firstVisibleItem;

                int lastPos;
                // Tab names are keyed by data position, so list header views are subtracted and a
                // negative result is clamped to 0; e.g. first visible item 3 with 2 header views
                // reads key 1.
                lastPos = firstVisibleItem - mListView.getHeaderViewsCount();
                mIPinnedHeadView.setDataInfo(getTabName(lastPos < 0 ? 0 : lastPos));
            }
        }
    }

    /**
     * 从adapter.getTabNameSparseArray()中取出指定位置的tab名
     *
     * @param nowPosition
     */
    public String getTabName(int nowPosition) {
        JPLog.d(TAG, "nowPosition =" + nowPosition);
        return adapter != null ? (String) adapter.getTabNameSparseArray().get(nowPosition) : "";
    }

    private int topMargin;

    /**
     * 根据头部View的位置显示、隐藏或移动吸顶的view
     *
     * @param position
     */
    public void setShowView(int position) {
        View nextNeedShowView = null;
        // Only the first two visible children are checked; a header further down leaves
        // nextNeedShowView null.
        for (int i = 0; i < 2; i++) {
            View view = mListView.getChildAt(i);
            if (view != null && view.getId() == R.id.mainBlockHeaderLayout) {
                nextNeedShowView = view;
                break;
            }
        }
        if (nextNeedShowView != null) {
            // Subtracting space makes the header count as reaching the top while it is still space
            // pixels below it.
            int headerTop = nextNeedShowView.getTop() - space;
            JPLog.e(TAG, "headerTop =" + headerTop + "firstVisibleItem=" + position + "#firstShowIndex=" + firstShowIndex);

            //刚刚滚动tab头置顶，就滚动到头了
            if (firstShowIndex == Math.max(position - mListView.getHeaderViewsCount(), 0)) {
                firstShowIndex = -1;
                mIPinnedHeadView.disMissPinnedView();
                JPLog.d(TAG, "firstShowIndex == firstVisibleItem");
            }

            if (headerTop <= -mSlop) {
                //top itemView 顶部距离超过了ListView top 处,吸顶效果
                if (firstShowIndex == -1) {
                    firstShowIndex = position - mListView.getHeaderViewsCount() >= 0 ? position - mListView.getHeaderViewsCount() : 0;
                    // While the pull layout is offset, the pin is recorded but not shown; a later
                    // scroll with topMargin 0 shows it.
                    if (topMargin != 0) {
                        mIPinnedHeadView.disMissPinnedView();
                        JPLog.d(TAG, "mIPinnedHeadView.disMissPinnedView");
                        return;
                    }
                }

                mIPinnedHeadView.showPinnedView();
                mIPinnedHeadView.setNowPosition(0);
            } else if (height >= headerTop && headerTop > -mSlop) {   //top itemView 部距离小于等于 mPinnedHeaderHeight 高度时,吸顶的view随之移动
                if (firstShowIndex != -1) {
                    mIPinnedHeadView.showPinnedView();
                    mIPinnedHeadView.setNowPosition(headerTop - height);
                } else {
                    mIPinnedHeadView.disMissPinnedView();
                    JPLog.d(TAG, "mIPinnedHeadView.disMissPinnedView");
                }
            } else if (headerTop > height) {   //相距很远
                // Only the offset is reset here; visibility is left as it was.
                mIPinnedHeadView.setNowPosition(0);
                JPLog.d(TAG, "headerTop > height#mIPinnedHeadView.setNowPosition(0)");
            }
        } else {
            // With no header among the first two children, the pinned view is shown at rest.
            mIPinnedHeadView.showPinnedView();
            mIPinnedHeadView.setNowPosition(0);
            JPLog.d(TAG, "mIPinnedHeadView.setNowPosition(0)");
        }
    }

    @Override
    public void onPullPositionChange(int topMargin) {
        // Only stored; setShowView reads it on the next scroll.
        this.topMargin = topMargin;
    }

    @Override
    public void onPullStateChange(int state) {

    }
}
