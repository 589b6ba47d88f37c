/*
 * A drag layout that shows a header above its content and turns a downward pull into a refresh.
 * Each position change moves the header with the content, maps the offset to one of four states,
 * and updates the header view only when the state changes. On release, the state decides whether
 * to spring back, to hold the content at refreshingHeight and call OnRefreshListener.onRefresh, or
 * to keep refreshing. The refreshing state stays until onRefreshComplete resets it and scrolls the
 * content back.
 */
package com.pelvolin.aftersales.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.base.http.utils.MiscUtils;
import com.pelvolin.aftersales.R;
import com.nineoldandroids.view.ViewHelper;

public class PullToRefreshLayout extends FlexiLayout {

    protected HeaderView mHeaderView;
    private OnRefreshListener mOnRefreshListener;
    /**
     * The pull distance at or beyond which a release starts a refresh.
     */
    private int refreshFlag;
    // 0: 初始, 1: 下拉未达阈值, 2: 下拉超过阈值, 3: 刷新中
    private int lastState = 0, nowState = 0;
    /**
     * The offset at which the content is held while a refresh runs.
     */
    private int refreshingHeight;
    protected int headerOffset;
    private int headerInitPos;
    /**
     * -1 means the header has not been measured yet, so the first layout always places it.
     */
    private int mHeadViewHeight = -1;
    private boolean refreshable = true;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        refreshFlag = MiscUtils.dpToPx(62.0F);
        refreshingHeight = MiscUtils.dpToPx(40.0F);

        mHeaderView = (HeaderView) View.inflate(getContext(), R.layout.aftersales_refresh_header,
                null);
        // Added at index 0, so it is first in child order and later children draw over it.
        addView(mHeaderView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (mHeadViewHeight == -1 || mHeadViewHeight != mHeaderView.getMeasuredHeight()) { //header高度变化时重算其位置
            mHeadViewHeight = mHeaderView.getMeasuredHeight();

            // For example, a header 60 high with headerOffset 0 is translated to -60, which puts
            // it just above the content.
            headerInitPos = mHeadViewHeight - headerOffset;
            ViewHelper.setTranslationY(mHeaderView, -headerInitPos);
        }

        int viewHeight = mDrager.getMeasuredHeight();
        int viewWidth = mDrager.getMeasuredWidth();
        // Laying mDrager out at getSY() keeps the current drag offset through a relayout instead
        // of snapping the content back.
        mDrager.layout(0, getSY(), viewWidth, viewHeight + getSY());
    }

    public void showHeaderIconFromNet() {
        mHeaderView.setHeaderIcon();
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;

        // If the content is displaced when refreshing is switched, the header is reset and the
        // content returns to rest.
        if (getSY() != 0) {
            ViewHelper.setTranslationY(mHeaderView, -headerInitPos);
            scrollBack();
        }

        if (this.refreshable) {
            mHeaderView.setVisibility(VISIBLE);
        } else {
            mHeaderView.setVisibility(GONE);
        }
    }

    public boolean isRefreshable() {
        return refreshable;
    }

    @Override
    public void onPositionChanged(int top) {
        super.onPositionChanged(top);

        if (refreshable) {
            // The header moves with the content. With headerInitPos 60 and top 60, the translation
            // is 0 and the header is fully shown.
            ViewHelper.setTranslationY(mHeaderView, top - headerInitPos);
            checkNowState(top);
            updateHeaderShow();
        }
    }

    @Override
    public void onReleased(int top) {
        if (refreshable) {
            checkNowState(top);
            switch (nowState) {
                case 0:
                    if (top < 0) {
                        scrollBackNatural();
                    }
                    break;
                case 1:
                    scrollBackNatural();
                    break;
                // Past the threshold: enter refreshing, and if pulled beyond refreshingHeight,
                // scroll to it. For example, top 100 settles at 40 when refreshingHeight is 40.
                case 2:
                    nowState = 3;
                    updateHeaderShow();
                    if (top > refreshingHeight) {
                        scrollTo(refreshingHeight);
                    }
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                    break;
                case 3:
                    if (top > refreshingHeight) {
                        scrollTo(refreshingHeight);
                    } else if (top < 0) {
                        scrollBackNatural();
                    }
                    break;
            }
        }else{
            super.onReleased(top);
        }
    }

    public void onRefreshComplete() {
        if (nowState == 3) {
            nowState = 0;
            updateHeaderShow();
            scrollBack();
        }
    }

    private void checkNowState(int top) {
        // lastState 3 locks the refreshing state whatever top is; only onRefreshComplete clears
        // it.
        if (lastState == 3) {
            nowState = 3;
        } else if (top <= 0) {
            nowState = 0;
        } else if (top > 0 && top < refreshFlag) {
            nowState = 1;
        } else if (top >= refreshFlag) {
            nowState = 2;
        }
    }

    private void updateHeaderShow() {

        if (nowState != lastState) {
            switch (nowState) {
                case 0:
                    mHeaderView.setHeaderState(0);
                    // Non-list content has its own scroll reset to the top when the state returns
                    // to idle.
                    if (!(mScroller instanceof AbsListView)) {
                        mScroller.scrollTo(0, 0);
                    }
                    break;
                case 1:
                    mHeaderView.setHeaderState(1);
                    // The arrow animates in one direction when crossing the threshold downward and
                    // in the other when crossing back.
                    if (lastState == 2) {
                        mHeaderView.setArrowAnim(false);
                    }
                    break;
                case 2:
                    mHeaderView.setHeaderState(2);
                    if (lastState == 1) {
                        mHeaderView.setArrowAnim(true);
                    }
                    break;
                case 3:
                    mHeaderView.setHeaderState(3);
                    break;
            }

            // lastState changes only here, so repeated position events in the same state do not
            // re-update the header.
            lastState = nowState;
        }
    }

    @Override
    public void scrollBack() {
        // When the content sits exactly at the refreshing position, the drag helper's idle
        // runnable is removed before scrolling back.
        if (mViewDragHelper != null && getSY() == refreshingHeight) {
            mViewDragHelper.removemIdleRunnable();
        }

        super.scrollBack();
    }

    public void setHeaderOffset(int offset) {
        this.headerOffset = offset;

        headerInitPos = mHeadViewHeight - this.headerOffset;
        ViewHelper.setTranslationY(mHeaderView, -headerInitPos);
    }

    public void setHeaderShow(boolean isShow){
        if(isShow)
            mHeaderView.setVisibility(VISIBLE);
        else
            mHeaderView.setVisibility(GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }
}
