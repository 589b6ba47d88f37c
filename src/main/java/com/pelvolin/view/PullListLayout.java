/*
 * Lets the user drag the content child down to trigger a refresh or up to trigger a load-more,
 * with a header above the content showing refresh progress. onInterceptTouchEvent picks the
 * direction for each gesture and stores it in type. The drag helper then moves the content, and
 * its callbacks clamp the offset, record it in topMargin and turn it into nowState through
 * getNowState. On release the content slides to a rest position and the refresh or load listener
 * is called. Callers then finish the cycle with onRefreshComplete or onLoadComplete. The drag
 * helper exists only while attached, since it is created in onAttachedToWindow and cleared on
 * detach.
 */
package com.pelvolin.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.lib.R;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class PullListLayout extends PullLayout {

    /**
     * Load-side values of nowState, held in the same field as the inherited refresh states.
     */
    public static final int STATE_DRAGING_NEED_LOAD = 5;

    public static final int STATE_LOADING = 6;

    public static final int STATE_LOAD_FINISH = 7;

    /**
     * Values for type, which selects the branch that every drag callback and getNowState take.
     */
    public static final int TYPE_CLOSE = 8;
    public static final int TYPE_REFRESH = 9;
    public static final int TYPE_LOAD = 10;


    /**
     * Starts as TYPE_CLOSE, so clampViewPositionVertical pins the content at 0 until a move is
     * intercepted; only onInterceptTouchEvent reassigns it, and it keeps its last value after the
     * gesture ends.
     */
    private int type = TYPE_CLOSE;//默认为关闭状态

    private OnLoadListener mOnLoadListener;
    private OnLoadStateChangeListener mOnLoadStateChangeListener;

    /**
     * -1 means not measured yet; onLayout fills it in once, on the first layout.
     */
    private int mHeadViewHeight = -1;// 头部View的高度

    /**
     * A downward offset of 62dp or more means a release will refresh; refreshingHeight (40dp) is
     * where the content rests while refreshing.
     */
    private int refreshFlag;
    private int refreshingHeight;
    /**
     * Off by default; setLoadListener turns it on.
     */
    private boolean isLoadEnable = false;

    public PullListLayout(Context context) {
        super(context);
        init();
    }

    public PullListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public PullListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private ImageView head_arrowImageView;
    private ProgressBar hprogressBar;
    private TextView tipsTextview;

    private void init() {
        refreshFlag = Utils.getInstance().dip2px(getContext(), 62);
        refreshingHeight = Utils.getInstance().dip2px(getContext(), 40);

        // The header is added in the constructor, so it is child 0, ahead of any child added later
        // from XML; onLayout depends on that order.
        mHeaderView = View.inflate(getContext(), R.layout.refresh_head, null);
        addView(mHeaderView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // These lookups search this layout's children, which at this point are only the header.
        head_arrowImageView = (ImageView) findViewById(R.id.head_arrowImageView);
        hprogressBar = (ProgressBar) findViewById(R.id.head_progressBar);
        tipsTextview = (TextView) findViewById(R.id.head_tipsTextView);

    }

    /**
     * 设置加载功能。
     */
    public void setLoadEnable(boolean loadEnable) {
        // tryCaptureView and the clamp read this at once, but canDragLoad is only recomputed at
        // the next ACTION_DOWN.
        isLoadEnable = loadEnable;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the header and tells the load-state listener the layout is closed. Zeroing
        // topMargin makes the next layout place the content at the top.
        setRefreshState(STATE_CLOSE);
        setLoadState(STATE_CLOSE);
        topMargin = 0;
        nowState = STATE_CLOSE;
        mViewDragHelper = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Rebuilt on every attach because onDetachedFromWindow clears it.
        mViewDragHelper = JPViewDragHelp.create(this, 2f, new JPViewDragHelp.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only pointer id 0 and only the content child can be dragged, and only if refresh
                // or load is enabled.
                return pointerId == 0 && child == mTarget && (isRefreshEnable || isLoadEnable);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {

                // Refresh drags allow only positive offsets and load drags only negative ones. For
                // example, with type TYPE_REFRESH, top -10 clamps to 0, and any drag while the
                // other action is running stays at 0.
                if (type == TYPE_REFRESH) {
                    if (!isRefreshEnable || nowState == STATE_LOADING || top <= 0) {
                        return 0;
                    }
                } else if (type == TYPE_LOAD) {
                    if (!isLoadEnable || nowState == STATE_REFRESHING || top >= 0) {
                        return 0;
                    }
                } else {// type==TYPE_CLOSE
                    return 0;
                }

                return top;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return Utils.getInstance().dip2px(getContext(), 1);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                // onLayout reads topMargin, so a relayout during the drag keeps the content at its
                // dragged offset.
                topMargin = top;
                JPLog.e("0504", "topMargin = " + topMargin);

                int state = getNowState(topMargin);

                if(type == TYPE_REFRESH){
                    // Keeps the header's bottom edge on the content's top edge: with a 60px header
                    // and top 30, the header sits at -30, showing its lower 30px.
                    ViewHelper.setTranslationY(mHeaderView, top - mHeadViewHeight);

                    // Leaving idle for state 2 skips the header update, since the idle header
                    // already shows the pull label with the arrow at 0; otherwise the -180 to 0
                    // rotation would play on the first move. A jump straight to state 1 updates it.
                    if (state != nowState && (nowState != STATE_CLOSE || state == STATE_DRAGING_NEDD_REFRESH)) {
                        // setRefreshState runs before nowState is updated below, so it still sees
                        // the previous state when choosing between animating and snapping the
                        // arrow.
                        setRefreshState(state);
                    }
                }else if(type == TYPE_LOAD){
                    if (state != nowState) {
                        setLoadState(state);
                    }
                }

                // Always stored, so the next move compares against the latest state.
                nowState = state;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);

                if (type == TYPE_REFRESH) {
                    // Released short of the threshold, or while a finished refresh is sliding
                    // back: return to the top.
                    if (nowState == STATE_DRAGING_NO_NEDD_REFRESH || nowState == STATE_REFRESH_FINISH) {
                        mViewDragHelper.settleCapturedViewAt(0, 0);
                    } else if (nowState == STATE_DRAGING_NEDD_REFRESH) {
                        mViewDragHelper.settleCapturedViewAt(0, refreshingHeight);
                        setRefreshingData();
                    } else if (nowState == STATE_REFRESHING) {
                        if (topMargin > refreshingHeight) {
                            // 平滑移动到某一位置
                            mViewDragHelper.settleCapturedViewAt(0, refreshingHeight);
                        }
                    }
                } else if (type == TYPE_LOAD) {
                    // Any upward offset loads on release; unlike refresh, the content returns all
                    // the way to 0 rather than resting at an offset.
                    if (nowState == STATE_DRAGING_NEED_LOAD) {
                        mViewDragHelper.settleCapturedViewAt(0, 0);
                        setLoadingData();
                    } else if (nowState == STATE_LOADING || nowState == STATE_LOAD_FINISH) {
                        if (topMargin != 0) {
                            mViewDragHelper.settleCapturedViewAt(0, 0);
                        }
                    }
                }

                // Triggers computeScroll, which drives the settle started above.
                invalidate();
            }
        });
    }

    /**
     * STATE_REFRESHING and STATE_LOADING are sticky and ignore the offset, while
     * STATE_REFRESH_FINISH and STATE_LOAD_FINISH are not. With type TYPE_REFRESH: an offset of
     * 30dp gives STATE_DRAGING_NO_NEDD_REFRESH, 62dp or more gives STATE_DRAGING_NEDD_REFRESH, and
     * 0 or less gives STATE_CLOSE. With TYPE_LOAD, any negative offset gives
     * STATE_DRAGING_NEED_LOAD.
     */
    private int getNowState(int topMargin) {
        int state = STATE_CLOSE;
        if (type == TYPE_REFRESH) {
            if (nowState == STATE_REFRESHING) {
                state = STATE_REFRESHING;
            } else if (topMargin > 0 && topMargin < refreshFlag) {
                state = STATE_DRAGING_NO_NEDD_REFRESH;
            } else if (topMargin >= refreshFlag) {
                state = STATE_DRAGING_NEDD_REFRESH;
            } else {
                state = STATE_CLOSE;
            }
        } else if (type == TYPE_LOAD) {
            if (nowState == STATE_LOADING) {
                state = STATE_LOADING;
            } else if (topMargin < 0) {
                state = STATE_DRAGING_NEED_LOAD;
            } else {
                state = STATE_CLOSE;
            }
        }

        return state;
    }

    /**
     * Only the refresh header is updated here; load states have no view of their own and go only
     * to the listener.
     */
    private void setRefreshState(int tempState) {
        switch (tempState) {
            case STATE_CLOSE:
                hprogressBar.setVisibility(View.GONE);
                head_arrowImageView.setVisibility(View.VISIBLE);
                tipsTextview.setText(R.string.pull_to_refresh_pull_label);
                ViewHelper.setRotation(head_arrowImageView, 0);
                break;
            case STATE_DRAGING_NEDD_REFRESH:
                hprogressBar.setVisibility(View.GONE);
                head_arrowImageView.setVisibility(View.VISIBLE);
                tipsTextview.setText(R.string.pull_to_refresh_release_label);
                // While a finished refresh slides back, the arrow is snapped to its angle instead
                // of animated, since the earlier rotation no longer matches what is on screen.
                if (nowState == STATE_REFRESH_FINISH) {
                    ViewHelper.setRotation(head_arrowImageView, -180);
                } else {
                    ObjectAnimator.ofFloat(head_arrowImageView, "rotation", 0, -180).setDuration(350).start();
                }
                break;
            case STATE_DRAGING_NO_NEDD_REFRESH:
                hprogressBar.setVisibility(View.GONE);
                head_arrowImageView.setVisibility(View.VISIBLE);
                tipsTextview.setText(R.string.pull_to_refresh_pull_label);
                if (nowState == STATE_REFRESH_FINISH) {
                    ViewHelper.setRotation(head_arrowImageView, 0);
                } else {
                    ObjectAnimator.ofFloat(head_arrowImageView, "rotation", -180, 0).setDuration(350).start();
                }
                break;
            case STATE_REFRESHING:
                hprogressBar.setVisibility(View.VISIBLE);
                head_arrowImageView.setVisibility(View.GONE);
                tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
                break;
        }
    }

    /**
     * nowState is set first so getNowState keeps the refreshing state during the settle that
     * follows.
     */
    private void setRefreshingData() {
        nowState = STATE_REFRESHING;
        setRefreshState(STATE_REFRESHING);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    @Override
    public void onRefreshComplete() {
        // mTarget is set only in onLayout and the helper only while attached, so calls before the
        // first layout or after detach do nothing.
        if (mTarget == null || mViewDragHelper == null) {
            return;
        }
        // If the content is displaced it slides back marked as finished; otherwise the header is
        // reset at once.
        if (topMargin != 0) {
            nowState = STATE_REFRESH_FINISH;
            startSmoothToTop(true);
        } else {
            nowState = STATE_CLOSE;
            setRefreshState(nowState);
        }
    }

    /**
     * The only output of load states is this listener. The states it can receive are STATE_CLOSE,
     * STATE_DRAGING_NEED_LOAD and STATE_LOADING.
     */
    protected void setLoadState(int currentState) {
        if (mOnLoadStateChangeListener != null) {
            mOnLoadStateChangeListener.onLoadStateChange(currentState);
        }
    }

    protected void setLoadingData() {
        nowState = STATE_LOADING;
        setLoadState(nowState);
        if (mOnLoadListener != null) {
            mOnLoadListener.onLoad();
        }
    }

    /**
     * Same guards as onRefreshComplete. During the slide STATE_LOAD_FINISH is not sticky, so the
     * listener next gets STATE_DRAGING_NEED_LOAD while the offset is still negative, then
     * STATE_CLOSE at 0.
     */
    public void onLoadComplete() {
        if (mTarget == null || mViewDragHelper == null) {
            return;
        }
        if (topMargin != 0) {
            nowState = STATE_LOAD_FINISH;
            // invalidate below starts the computeScroll loop that moves the content.
            mViewDragHelper.smoothSlideViewTo(mTarget, 0, 0);
            invalidate();
        } else {
            nowState = STATE_CLOSE;
            setLoadState(nowState);
        }
    }

    /**
     * Advances the active settle by one frame and asks for another frame until it ends.
     */
    @Override
    public void computeScroll() {
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Set on ACTION_DOWN; each move is measured against it, and the two flags record whether the
     * content was at its top or bottom edge when the finger went down.
     */
    private float mInitialMotionY;// 手指按下时记录的坐标
    private boolean canDragRefresh = false;
    private boolean canDragLoad = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The helper sees every event, including ACTION_DOWN, so it can track the gesture even
        // before interception is decided.
        mViewDragHelper.shouldInterceptTouchEvent(ev);

        boolean intercept = false;
        final int action = MotionEventCompat.getActionMasked(ev);
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = y;
                canDragRefresh = isRefreshEnable && !canChildScrollUp();
                canDragLoad = isLoadEnable && !canChildScrollDown();
                break;
            case MotionEvent.ACTION_MOVE:
                final float yDiff = y - mInitialMotionY;
                int slop = mViewDragHelper.getTouchSlop();

                // A move with no vertical change cancels any capture the helper started.
                if (yDiff == 0) {
                    intercept = false;
                    mViewDragHelper.cancel();
                } else if (canDragRefresh && yDiff > slop) {
                    intercept = true;
                    // While a load is running, a downward drag is typed as a load, so the load
                    // branch of the clamp holds the content at 0.
                    type = nowState == STATE_LOADING ? TYPE_LOAD : TYPE_REFRESH;
                } else if (canDragRefresh && topMargin > 0) {
                    intercept = true;
                    type = TYPE_REFRESH;
                } else if (canDragLoad && yDiff < -slop) {
                    intercept = true;
                    type = nowState == STATE_REFRESHING ? TYPE_REFRESH : TYPE_LOAD;
                } else if (canDragLoad && topMargin < 0) {
                    intercept = true;
                    type = TYPE_LOAD;
                } else {
                    intercept = false;
                    mViewDragHelper.cancel();
                }
                break;
            // A cancelled gesture past a threshold slides back through the complete methods
            // instead of starting a refresh or load.
            case MotionEvent.ACTION_CANCEL:
                if (canDragRefresh && nowState == STATE_DRAGING_NEDD_REFRESH) {
                    onRefreshComplete();
                } else if (canDragLoad && nowState == STATE_DRAGING_NEED_LOAD) {
                    onLoadComplete();
                }
                break;
        }
        if (!intercept) {
            // Falls back to the parent's own interception when no pull applies.
            intercept = super.onInterceptTouchEvent(ev);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        // 如果mActivePointerId为-1，将它设置为0
        if (mViewDragHelper.getActivePointerId() == -1) {
            mViewDragHelper.setmActivePointerId(0);
        }

        // A failure inside the helper is logged and does not escape touch dispatch.
        try {
            mViewDragHelper.processTouchEvent(event);
        } catch (Exception e) {
            JPLog.e(TAG, "exception =" + e);
            e.printStackTrace();
        }

        // Consumes every event that reaches here, so the remaining moves and the release of the
        // gesture keep arriving.
        return true;
    }

    /**
     * 确认是否还能向下滑动
     */
    public boolean canChildScrollDown() {
        // Below API 14 the check is done by hand; from 14 on, canScrollVertically with direction 1
        // asks whether the content can scroll down.
        if (Build.VERSION.SDK_INT < 14) {
            if (mTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mTarget;
                int count = absListView.getCount();
                int childCount = absListView.getChildCount();
                // An empty list returns false. Otherwise the list can scroll if an item after the
                // last visible one exists, or if the last child plus the bottom padding extends
                // past the height. For example, 20 items with position 15 last visible gives true.
                return absListView.getChildCount() > 0
                        && (absListView.getLastVisiblePosition() < count - 1
                        || absListView.getChildAt(childCount - 1).getBottom() + absListView.getPaddingBottom() > absListView.getMeasuredHeight());
            } else if (mTarget instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) mTarget;
                // For other containers, true while the scrolled bottom is above the first child's
                // bottom.
                return viewGroup.getScrollY() + viewGroup.getMeasuredHeight() < viewGroup.getChildAt(0)
                        .getMeasuredHeight();
            } else {
                return false;
            }
        } else {
            return ViewCompat.canScrollVertically(mTarget, 1);
        }
    }

    /**
     * Ignores the bounds it is given and lays out children at their measured sizes; only the first
     * two children are positioned.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = 0;
        int height = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
            if (i == 0) {
                child.layout(0, 0, width, height);
                // The header is shifted up by its own height, so at topMargin 0 it sits fully
                // above the visible area.
                if (mHeadViewHeight == -1) {
                    mHeadViewHeight = height;
                    ViewHelper.setTranslationY(mHeaderView, topMargin - mHeadViewHeight);
                }
            } else if (i == 1) {
                // 将内容置于最顶端,隐藏头部
                mTarget = child;
                // Placed at topMargin so a drag offset survives relayout; mTarget is first set
                // here.
                child.layout(0, topMargin, width, topMargin + height);
            }
        }
    }

    /**
     * 设置加载更多的监听器
     */
    public void setLoadListener(OnLoadListener loadListener) {
        // Registering a listener also enables loading; a later setLoadEnable(false) turns it off
        // again.
        mOnLoadListener = loadListener;
        isLoadEnable = true;
    }

    public void setOnLoadStateChangeListener(OnLoadStateChangeListener listener) {
        mOnLoadStateChangeListener = listener;
    }

    /**
     * 加载更多的监听器
     */
    public interface OnLoadListener {

        /**
         * Called from setLoadingData when an upward drag is released.
         */
        public void onLoad();
    }

    /**
     * 加载状态变化的监听器
     */
    public interface OnLoadStateChangeListener {

        /**
         * Receives nowState values through setLoadState.
         */
        public void onLoadStateChange(int state);
    }
}
