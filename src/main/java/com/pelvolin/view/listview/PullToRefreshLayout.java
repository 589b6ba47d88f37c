/*
 * Puts a refresh header behind the first content child and drives it from the drag positions the
 * base layout reports through onPositionChanged and onReleased. The offset maps to four states by
 * distance thresholds, and the header's translation, state display and arrow animation follow it.
 * Releasing past the refresh threshold fires OnRefreshListener.onRefresh and settles the content
 * at the refreshing height. The refreshing state sticks until onRefreshComplete resets it and
 * scrolls back.
 */
package com.pelvolin.view.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.nineoldandroids.view.ViewHelper;

public class PullToRefreshLayout extends FlexiLayout {

    // 0: reset, 1: pulling, 2: release to refresh, 3: refreshing
    private int lastState = 0;
    private int nowState = 0;

    /**
     * -1 until the first layout measures the header; onLayout treats it as not yet known.
     */
    private int mHeadViewHeight = -1;
    /**
     * How far the header is shifted up at rest: its height minus headerOffset, so headerOffset
     * pixels of it stay in view.
     */
    private int headerInitPos;
    protected int headerOffset;

    private OnRefreshListener mOnRefreshListener;
    protected HeaderView mHeaderView;
    private boolean refreshable = true;
    /**
     * refreshFlag is the pull distance that arms a refresh (62dp) and refreshingHeight the offset
     * the content rests at while refreshing (40dp), both converted to pixels in init.
     */
    private int refreshFlag;
    private int refreshingHeight;

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public PullToRefreshLayout(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    private void init() {
        refreshFlag = Utils.getInstance().dip2px(getContext(),62);
        refreshingHeight = Utils.getInstance().dip2px(getContext(),40);
        // The header is only inflated here; addView attaches it.
        mHeaderView = (HeaderView) View.inflate(getContext(), R.layout.refresh_header, null);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // When the first content child arrives, the header is attached at index 0 so it is drawn
        // behind the content. The inner addView call re-enters this method with two children, so
        // it does not loop, and removeView keeps the header from being attached twice.
        super.addView(child, index, params);
        onFinishInflate();
        if (getChildCount() == 1) {
            removeView(mHeaderView);
            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(mHeaderView, 0, lps);
        }

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Recomputed only when the header's measured height changes; for example height 150 and
        // offset 0 give a translation of -150, hiding it above the top.
        if (mHeadViewHeight == -1 || mHeadViewHeight != mHeaderView.getMeasuredHeight()) {
            mHeadViewHeight = mHeaderView.getMeasuredHeight();
            headerInitPos = mHeadViewHeight - headerOffset;
            ViewHelper.setTranslationY(mHeaderView, -headerInitPos);
        }


        // Places the dragged child again at the current drag offset getSY() with its measured
        // size, so a layout pass does not reset it to the top; w holds the height and h the width.
        final int w = mDrager.getMeasuredHeight();
        final int h = mDrager.getMeasuredWidth();

        mDrager.layout(0, getSY(), h, getSY() + w);
    }

    public void showHeaderIconFromNet(){
        mHeaderView.setHeaderIcon();
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
        // A layout left pulled open is reset before the header is hidden.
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
        return this.refreshable;
    }

    @Override
    public void onPositionChanged(int top) {
        super.onPositionChanged(top);
        if (refreshable) {
            // The header moves with the pull: at top 0 it sits in its rest position, and when top
            // equals headerInitPos its translation reaches 0.
            ViewHelper.setTranslationY(mHeaderView, top - headerInitPos);
            checkNowState(top);
            updateHeaderShow();
        }

    }


    @Override
    public void onReleased(int top) {
        // With refreshing off, release handling is left to the base layout.
        if (!refreshable) {
            super.onReleased(top);
            return;
        }
        checkNowState(top);
        switch (nowState) {
            case 0:
                // Pulled upward, so return to rest; a release exactly at 0 needs nothing.
                if (top < 0) {
                    scrollBackNatural();
                }
                break;
            case 1:
                // Not pulled far enough, so no refresh happens.
                scrollBackNatural();
                break;
            case 2:
                // Becomes refreshing before onRefresh, so a synchronous onRefreshComplete finds
                // state 3 and can reset it.
                nowState = 3;
                updateHeaderShow();
                // Overpulled content settles at the refreshing height instead of where it was
                // released.
                if (top > refreshingHeight) {
                    scrollTo(refreshingHeight);
                }
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
                break;
            case 3:
                // A drag during a refresh settles back at the refreshing height, or returns to
                // rest if pushed above the top.
                if (top > refreshingHeight) {
                    scrollTo(refreshingHeight);
                } else if (top < 0) {
                    scrollBackNatural();
                }
                break;
        }
    }


    /**
     * No effect unless a refresh is running.
     */
    public void onRefreshComplete() {
        if (nowState == 3) {
            nowState = 0;
            updateHeaderShow();
            scrollBack();
        }
    }

    private void checkNowState(int top) {
        // lastState, not nowState, is tested, so refreshing holds from the moment updateHeaderShow
        // records it until onRefreshComplete.
        if (lastState == 3) {
            nowState = 3;
            return;
        }
        // For example, with refreshFlag at 62dp a pull of 30dp gives 1, 70dp gives 2, and 0 or any
        // upward pull gives 0.
        if (top <= 0) {
            nowState = 0;
        } else if (top > 0 && top < refreshFlag) {
            nowState = 1;
        } else if (top >= refreshFlag) {
            nowState = 2;
        }
    }

    private void updateHeaderShow() {
        // The header changes only on transitions, and lastState is updated last so each case can
        // still see the previous state.
        if (nowState == lastState) {
            return;
        }
        switch (nowState) {
            case 0:
                mHeaderView.setHeaderState(0);
                // A content child that is not a list is scrolled back to its origin on reset;
                // AbsListView and RecyclerView children are left alone.
                if (!(mScroller instanceof AbsListView || mScroller instanceof RecyclerView)) {
                    mScroller.scrollTo(0, 0);
                }
                break;
            case 1:
                mHeaderView.setHeaderState(1);
                // The arrow animates only on the boundary between 1 and 2: one way when crossing
                // into the release state, and back when falling below it.
                if (2 == lastState) {
                    mHeaderView.setArrowAnim(false);
                }
                break;
            case 2:
                mHeaderView.setHeaderState(2);
                if (1 == lastState) {
                    mHeaderView.setArrowAnim(true);
                }
                break;
            case 3:
                mHeaderView.setHeaderState(3);
                break;
        }
        lastState = nowState;
    }


    @Override
    public void scrollBack() {
        // Only when resting at the refreshing height, where a refresh settles, is the helper's
        // pending idle runnable removed before the base scroll-back.
        if (mViewDragHelper != null && getSY() == refreshingHeight) {
            mViewDragHelper.removemIdleRunnable();
        }
        super.scrollBack();
    }


    public void setHeaderOffset(int offset) {
        this.headerOffset = offset;
        // Before the first layout mHeadViewHeight is -1, so this value is temporary; onLayout
        // recomputes it once the header is measured.
        headerInitPos = mHeadViewHeight - headerOffset;
        ViewHelper.setTranslationY(mHeaderView, -headerInitPos);
    }

    public void setHeaderShow(boolean isShow) {
        // Changes visibility only: refreshable stays as it is, so pulls still cycle through the
        // states and can fire onRefresh with the header hidden.
        if (isShow) {
            mHeaderView.setVisibility(VISIBLE);
        } else {
            mHeaderView.setVisibility(GONE);
        }
    }


    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }
}
