/*
 * A pull-to-refresh container that lets the first child be dragged down, with a header view that
 * follows above it and a placeholder tab view that setTabPosition moves. onInterceptTouchEvent
 * decides whether a gesture belongs to the pull, and onTouchEvent feeds it to the drag helper. The
 * helper's callback stores the offset in topMargin, which onLayout also uses. It then moves the
 * header and maps the offset to a state that picks the header style. On release the content
 * settles to 0 or to refreshingHeight, and computeScroll drives that settle. onRefreshComplete
 * closes the header later, and every touch path needs the helper that onAttachedToWindow creates
 * and onDetachedFromWindow clears.
 */
package com.pelvolin.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.lib.R;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 下拉刷新
 */
public class PullTabListLayout extends PullLayout {

    private float mInitialMotionY;

    private boolean canDragRefresh;

    private ImageView head_arrowImageView;
    private ProgressBar hprogressBar;
    private TextView tipsTextview;

    private int mHeadViewHeight = -1;

    /**
     * Pixel offset at which a pull turns into release-to-refresh; getNowState compares topMargin
     * against it.
     */
    private int refreshFlag = 0;//头部刷新高度阈值

    /**
     * Offset the content settles at while refreshing; onViewReleased also pulls an over-dragged
     * refreshing view back to it.
     */
    private int refreshingHeight;

    /**
     * Height of the placeholder tab, used for its size, for the header's layout top in tab mode,
     * and for setTabHide.
     */
    private int tabHeight;

    private View mEmptyTab;

    /**
     * Last value given to setTabPosition, starting at -1, so repeated calls with the same top do
     * nothing.
     */
    private int lastTop = -1;

    public PullTabListLayout(Context context) {
        super(context);
    }

    public PullTabListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullTabListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs on every attach, before super.onAttachedToWindow. On the first attach it adds the
     * header and then the placeholder tab after the existing content, giving the child order
     * onLayout relies on: 0 content, 1 header, 2 tab.
     */
    private void init() {
        // These sizes are recomputed on every attach, but the views below are added only once,
        // guarded by mEmptyTab.
        tabHeight = Utils.getInstance().dip2px(getContext(), 40);
        refreshFlag = Utils.getInstance().dip2px(getContext(), 62);
        refreshingHeight = Utils.getInstance().dip2px(getContext(), 40);
        if (mEmptyTab != null) {
            return;
        }
        mHeaderView = View.inflate(getContext(), R.layout.refresh_head, null);
        addView(mHeaderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        mEmptyTab = new View(getContext());
        mEmptyTab.setBackgroundColor(getContext().getResources().getColor(R.color.common_bgcolor));
        // The tab's width is the value Utils.getWidth returns, minus dip2px of 8.
        int emptyTabWidth = Utils.getInstance().getWidth(getContext()) - Utils.getInstance().dip2px(getContext(), 8);
        addView(mEmptyTab, new FrameLayout.LayoutParams(emptyTabWidth, tabHeight));

        // The tab is hidden only here, so isTabList must be called before the first attach to keep
        // it visible.
        if (!isTabList) {
            mEmptyTab.setVisibility(GONE);
        }

        head_arrowImageView = (ImageView) findViewById(R.id.head_arrowImageView);
        hprogressBar = (ProgressBar) findViewById(R.id.head_progressBar);
        tipsTextview = (TextView) findViewById(R.id.head_tipsTextView);
    }

    private boolean isTabList;

    /**
     * Sets tab mode, which onLayout reads on every pass to place the header below the tab.
     */
    public void isTabList() {
        isTabList = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the header style and the drag state so the next attach starts closed; the helper
        // is rebuilt in onAttachedToWindow.
        setRefreshState(STATE_CLOSE);
        topMargin = 0;
        nowState = STATE_CLOSE;
        mViewDragHelper = null;
    }

    @Override
    protected void onAttachedToWindow() {
        init();
        super.onAttachedToWindow();
        // The helper exists only while attached; computeScroll and the touch methods all call it
        // directly.
        mViewDragHelper = JPViewDragHelp.create(this, 2.0f, new JPViewDragHelp.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only pointer 0 on the content view can be captured, and only while refresh is
                // enabled.
                return pointerId == 0 && child == mTarget && isRefreshEnable;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps the content from moving above its resting position, so topMargin is never
                // negative.
                return top <= 0 ? 0 : top;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A nonzero vertical range makes the helper treat the content as vertically
                // draggable; the value itself only needs to be positive.
                return Utils.getInstance().dip2px(getContext(), 1);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                topMargin = top;

                if (mOnPullListener != null) {
                    mOnPullListener.onPullPositionChange(topMargin);
                }

                // Puts the header's bottom edge at the content's top: with a header height of 150
                // and top 60, the translation is -90, leaving 60 pixels showing.
                ViewHelper.setTranslationY(mHeaderView, top - mHeadViewHeight);
                final int state = getNowState(topMargin); // for UI
                // Style changes when leaving a non-zero state or jumping straight to state 1. A
                // step from state 0 to state 2 keeps the state-0 style, which shows the same label
                // as state 2.
                if (state != nowState && (nowState != STATE_CLOSE || state == STATE_DRAGING_NEDD_REFRESH)) {
                    // Called while nowState still holds the previous state, which setRefreshState
                    // reads to snap the arrow instead of animating after a finished refresh.
                    setRefreshState(state);
                }

                nowState = state;
                if (mOnPullListener != null) {
                    mOnPullListener.onPullStateChange(nowState);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                // Below the threshold, or after a finished refresh, the content settles back to 0.
                if (nowState == STATE_DRAGING_NO_NEDD_REFRESH || nowState == STATE_REFRESH_FINISH) {
                    mViewDragHelper.settleCapturedViewAt(0, 0);
                } else if (nowState == STATE_DRAGING_NEDD_REFRESH) {
                    // Past the threshold, the content settles at refreshingHeight and the refresh
                    // starts right away.
                    mViewDragHelper.settleCapturedViewAt(0, refreshingHeight);
                    setRefreshingData();
                } else if (nowState == STATE_REFRESHING && topMargin > refreshingHeight) {
                    mViewDragHelper.settleCapturedViewAt(0, refreshingHeight);
                }
                // Triggers computeScroll, which steps the settle started above.
                invalidate();
            }
        });

    }

    public void setTabPosition(int top) {
        if (top != lastTop) {
            lastTop = top;
            JPLog.i("PullTabListLayout", "setTabPosition  top = " + top);
            // Moves the tab and the header together; the header is placed relative to the tab's
            // top here, not to topMargin.
            ViewHelper.setTranslationY(mEmptyTab, top);
            ViewHelper.setTranslationY(mHeaderView, top - mHeadViewHeight);
        }
    }

    public void setTabHide() {
        // Moves the tab up by its full height, above its layout top of 0.
        setTabPosition(-tabHeight);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps posting frames until the helper's settle animation ends.
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        final float facy = ev.getY();

        boolean intercept = false;
        // The helper sees every event, even ones this layout does not intercept, so its tracking
        // stays current.
        mViewDragHelper.shouldInterceptTouchEvent(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = facy;
                // Worked out once per gesture, so a pull starts only if the content was already at
                // its top when the finger went down.
                canDragRefresh = isRefreshEnable && !canChildScrollUp();
                break;
            case MotionEvent.ACTION_MOVE:
                float sy = facy - mInitialMotionY;
                final int slop = mViewDragHelper.getTouchSlop();
                JPLog.d("0504"," ady="+sy+"   slop="+slop);
                // No vertical movement yet: the helper is cancelled and the event is left to the
                // child.
                if (sy == 0) {
                    intercept = false;
                    mViewDragHelper.cancel();
                } else if (canDragRefresh && sy > slop) {
                    intercept = true;
                } else if (canDragRefresh && topMargin > 0) {
                    intercept = true;
                } else {
                    intercept = false;
                    mViewDragHelper.cancel();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (canDragRefresh && nowState == STATE_DRAGING_NEDD_REFRESH) {
                    // A gesture cancelled while past the threshold is closed instead of starting a
                    // refresh.
                    onRefreshComplete();
                }
                break;
        }
        if (!intercept) {
            intercept = super.onInterceptTouchEvent(ev);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        // When the helper has no active pointer (-1), pointer 0 is forced so it can still track
        // the drag.
        if (mViewDragHelper.getActivePointerId() == -1) {
            mViewDragHelper.setmActivePointerId(0);
        }

        try {
            // A throw from the helper is logged, and the event is still reported as handled.
            mViewDragHelper.processTouchEvent(ev);
        } catch (Exception e) {
            JPLog.e(TAG, "exception =" + e);
            e.printStackTrace();
        }

        return true;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 0: 内容View, 1: 头部刷新View, 2: 占位tab
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            final View childView = getChildAt(i);
            final int childMeasuredHeight = childView.getMeasuredHeight();
            final int childMeasuredWidth = childView.getMeasuredWidth();
            if (i == 0) {
                // The content view is taken from index 0 on every layout and placed at the current
                // drag offset.
                mTarget = childView;

                childView.layout(0, topMargin, childMeasuredWidth, topMargin + childMeasuredHeight);

            } else if (i == 1) {
                if (isTabList) {
                    childView.layout(0, tabHeight, childMeasuredWidth, tabHeight + childMeasuredHeight);
                } else {
                    childView.layout(0, 0, childMeasuredWidth, childMeasuredHeight);
                }

                // The header height is read only on the first layout with it, and the header is
                // then moved up by that height so it starts hidden.
                if (mHeadViewHeight == -1) {
                    mHeadViewHeight = childMeasuredHeight;
                    ViewHelper.setTranslationY(mHeaderView, topMargin - mHeadViewHeight);
                }
            } else if (i == 2) {
                // The tab is always laid out at the top; only its translation moves it.
                childView.layout(0, 0, childMeasuredWidth, childMeasuredHeight);
            }
        }
    }

    /**
     * 获取当前状态
     * 0: 初始, 1: 松开刷新, 2: 下拉中, 3: 刷新中
     */
    private int getNowState(int top) {
        int state;
        // While refreshing, the state stays pinned whatever the offset. Otherwise, with a
        // refreshFlag of 186, a top of 100 maps to the below-threshold state and a top of 186 to
        // the release state.
        if (nowState == STATE_REFRESHING) {
            state = STATE_REFRESHING;
        } else if (top > 0 && top < refreshFlag) { // pull down
            state = STATE_DRAGING_NO_NEDD_REFRESH;
        } else if (top >= refreshFlag) {
            state = STATE_DRAGING_NEDD_REFRESH;
        } else {
            state = STATE_CLOSE;
        }

        return state;
    }

    /**
     * 设置当前状态下的样式
     *
     * @param state 0: 初始, 1: 松开刷新, 2: 下拉中, 3: 刷新中
     */
    private void setRefreshState(int state) {
        switch (state) {
            case STATE_CLOSE:
                hprogressBar.setVisibility(View.GONE);
                head_arrowImageView.setVisibility(View.VISIBLE);
                tipsTextview.setText(R.string.pull_to_refresh_pull_label);
                //直接复位 无动画
                ViewHelper.setRotation(head_arrowImageView, 0);
                break;

            case STATE_DRAGING_NEDD_REFRESH:
                hprogressBar.setVisibility(View.GONE);
                head_arrowImageView.setVisibility(View.VISIBLE);
                tipsTextview.setText(R.string.pull_to_refresh_release_label);
                //平滑动画
                if (nowState == STATE_REFRESH_FINISH)
                    ViewHelper.setRotation(head_arrowImageView, -180);
                else
                    ObjectAnimator.ofFloat(head_arrowImageView, "rotation", 0, -180).setDuration(350).start();
                break;
            case STATE_DRAGING_NO_NEDD_REFRESH:
                hprogressBar.setVisibility(View.GONE);
                head_arrowImageView.setVisibility(View.VISIBLE);
                tipsTextview.setText(R.string.pull_to_refresh_pull_label);
                //平滑动画
                if (nowState == STATE_REFRESH_FINISH)
                    ViewHelper.setRotation(head_arrowImageView, 0);
                else
                    ObjectAnimator.ofFloat(head_arrowImageView, "rotation", -180, 0).setDuration(350).start();
                break;
            case STATE_REFRESHING:
                hprogressBar.setVisibility(View.VISIBLE);
                head_arrowImageView.setVisibility(View.GONE);
                tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
                break;
        }
    }

    private void setRefreshingData() {
        // The state is set before the listener runs, so getNowState keeps it pinned while the
        // settle moves the content.
        nowState = STATE_REFRESHING;
        setRefreshState(STATE_REFRESHING);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    @Override
    public void onRefreshComplete() {
        // Does nothing before the first layout or while detached.
        if (mTarget != null && mViewDragHelper != null) {
            if (topMargin != 0) {
                // The finish state makes a later release settle to 0 and lets getNowState leave
                // the refreshing state.
                nowState = STATE_REFRESH_FINISH;
                startSmoothToTop(true);
            } else {
                nowState = STATE_CLOSE;
                setRefreshState(nowState);
            }
        }
    }

}
