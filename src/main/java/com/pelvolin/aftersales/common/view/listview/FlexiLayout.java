/*
 * Lets the first child be pulled vertically past the top or bottom of its scrollable content, then
 * eases it back to offset 0. On each ACTION_DOWN the intercept logic records whether the scroller
 * can still scroll each way and clears the direction flags. On ACTION_MOVE it picks a direction
 * from travel past the touch slop, or from an offset the child already has, and claims the gesture
 * if that direction's flexible flag is set. onTouchEvent then feeds events to the drag helper,
 * whose callback clamps the position, records the offset, notifies the listener and settles back
 * on release.
 */
package com.pelvolin.aftersales.common.view.listview;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.base.http.LogUtils;
import com.pelvolin.view.JPViewDragHelp;

/**
 * Wraps its first child so it can be dragged vertically past the inner scroller's edges and settle
 * back. JPViewDragHelp does the tracking; the scroll checks gate when it may intercept.
 */
public class FlexiLayout extends FrameLayout {

    /**
     * Created in onAttachedToWindow, not in a constructor, so the touch, scroll and computeScroll
     * paths need the view to be attached first.
     */
    protected JPViewDragHelp mViewDragHelper;

    protected View mDrager;

    /**
     * View whose scroll position decides whether a drag belongs to the content or to this layout;
     * it starts as the drag target.
     */
    protected View mScroller;

    /**
     * Last top offset reported by the helper: positive when the child sits below its rest
     * position, negative when above it, 0 at rest.
     */
    private int dragOffset;

    private float mInitialMotionY;

    private boolean isUpFlexibly = true; // 拖动时是否有回弹效果
    private boolean isDownFlexibly = true;

    /**
     * Cleared on each ACTION_DOWN. isDragingUp is set when the finger moves down the screen while
     * the content is at its top, so the child's top becomes positive.
     */
    private boolean isDragingUp;
    private boolean isDragingDown;

    /**
     * Taken once at ACTION_DOWN, so the move logic and the clamp use the scroll state from the
     * start of the gesture.
     */
    private boolean canChildScrollUp;
    private boolean canChildScrollDown;

    public void setUpFlexibly(boolean upFlexibly) {
        this.isUpFlexibly = upFlexibly;
    }

    public void setDownFlexibly(boolean downFlexibly) {
        this.isDownFlexibly = downFlexibly;
    }

    public FlexiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlexiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexiLayout(Context context) {
        super(context);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // With no children both fields stay null; a setScroller call must come after this point or
        // it is overwritten here.
        mDrager = getChildAt(0);
        mScroller = mDrager;
    }

    /**
     * Points the scroll checks at an inner view, such as a list nested inside the drag target.
     */
    public void setScroller(View scroller) {
        mScroller = scroller;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mViewDragHelper = JPViewDragHelp.create(this, 2.f, new JPViewDragHelp.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only pointer id 0 may capture, and only the drag target; onTouchEvent forces id
                // 0 when no pointer is active, so the first finger can capture.
                if (pointerId == 0) {
                    return child == mDrager;
                } else {
                    LogUtils.logVerbose("0504", " tryCaptureView  返回false");
                    return false;
                }
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                int result = top;
                // If the content cannot scroll either way, top passes through unchanged and the
                // child follows the finger both ways. Otherwise isDragingUp with top -20 returns
                // 0, keeping the child at or below rest, and with no direction set the child is
                // pinned at 0.
                if (canChildScrollUp || canChildScrollDown) {
                    // 根据拖动方向，决定是否对y方向上的位置进行限制。

                    // isDragingUp 时 top 不小于 0
                    if (isDragingUp) {
                        result = top < 0 ? 0 : top;
                    } else if (isDragingDown) {
                        // isDragingDown 时 top 不大于 0
                        result = top > 0 ? 0 : top;
                    } else {
                        result = 0;
                    }
                }
                return result;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Stored before the hook and listener run, so getSY already returns the new value
                // inside them.
                dragOffset = top;
                onPositionChanged(top);
                if (mOnFlexiScrollListener != null){
                    mOnFlexiScrollListener.onScroll(dragOffset);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                // Passes the last recorded offset, not the release velocity, to the release hook
                // that subclasses can override.
                onReleased(dragOffset);
            }
        });
    }

    public int getSY(){
        return dragOffset;
    }

    public void onPositionChanged(int offset) {

    }

    /**
     * The default ignores the offset and always settles back to 0.
     */
    public void onReleased(int offset) {
        scrollBackNatural();
    }

    public void scrollTo(int top) {
        // Settles the captured child at the given top; invalidate leads to computeScroll, which
        // keeps stepping the animation.
        mViewDragHelper.settleCapturedViewAt(0, top);
        invalidate();
    }

    public void scrollBack() {
        // Unlike the other settle methods, this names mDrager explicitly, tolerates a missing
        // helper, and posts a frame only when the slide call returns true.
        if (mViewDragHelper != null) {
            if (mViewDragHelper.smoothSlideViewTo(mDrager, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(FlexiLayout.this);
            }
        }
    }

    public void scrollBackNatural(){
        mViewDragHelper.settleCapturedViewAt(0, 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(FlexiLayout.this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper sees every event first, so it tracks the gesture even while this method is
        // not intercepting.
        mViewDragHelper.shouldInterceptTouchEvent(ev);
        final int action = MotionEventCompat.getActionMasked(ev);
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = y;
                canChildScrollUp = canChildScrollUp();
                canChildScrollDown = canChildScrollDown();
                isDragingUp = false;
                isDragingDown = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Stops helper tracking when the gesture ends before this layout took it over.
                mViewDragHelper.cancel();
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger has moved down the screen since ACTION_DOWN.
                float slideDistance = y - mInitialMotionY;
                final int slop = mViewDragHelper.getTouchSlop();
                if (slideDistance != 0) {
                    // Example: slop 8, down at y 100 and a move to y 112 gives 12 > 8, so with the
                    // content at its top the drag is up. The first true branch sets a flag, and
                    // flags stay set until the next ACTION_DOWN.
                    if (!canChildScrollUp && slideDistance > slop) {
                        isDragingUp = true;
                    } else if (dragOffset > 0){
                        isDragingUp = true;
                    } else if (!canChildScrollDown && slideDistance < -slop) {
                        isDragingDown = true;
                    } else if (dragOffset < 0){
                        isDragingDown = true;
                    }

                    if (isDragingUp) {
                        return isUpFlexibly;
                    } else if (isDragingDown) {
                        return isDownFlexibly;
                    } else {
                        // When no direction applies, the helper drops tracking and the default
                        // interception result is returned.
                        mViewDragHelper.cancel();
                    }
                }

                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // -1 means no active pointer; setting 0 matches the capture callback, which accepts only
        // id 0.
        if (mViewDragHelper.getActivePointerId() == -1) {
            mViewDragHelper.setActivePointerId(0);
        }

        // Exceptions from the helper are printed and dropped, and true is always returned so the
        // rest of the gesture keeps arriving here.
        try {
            mViewDragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    protected boolean canChildScrollUp() {
        // For lists, the result is true when the first visible item is past position 0 or the
        // first child's top is above the top padding, and false when the list is empty. Other
        // views use scrollY > 0.
        if (mScroller instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) mScroller;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                    .getTop() < absListView.getPaddingTop());
        } else {
            return mScroller.getScrollY() > 0;
        }
    }

    private boolean aCase = false;

    public void setCase(boolean b){
        aCase = b;
    }

    public boolean canChildScrollDown() {
        boolean result = false;
        // The manual checks run when aCase is set or the platform is below API 14; otherwise
        // ViewCompat asks the view whether it can scroll toward positive y.
        if (aCase || Build.VERSION.SDK_INT < 14) {
            if (mScroller instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mScroller;
                final int count = absListView.getCount();
                if (absListView.getChildCount() > 0) {
                    // 最后一项未显示
                    if (absListView.getLastVisiblePosition() < count - 1) {
                        result = true;
                        // 最后一项底部超出absListView下边界
                    } else if (absListView.getMeasuredHeight()- absListView.getPaddingBottom() < absListView.getChildAt(absListView.getChildCount()- 1).getBottom()) {
                        result = true;
                        // 最后一项滑动到absListView的底部
                    } else {
                        result = false;
                    }
                }
            } else if (mScroller instanceof ScrollView) {
                // Example: scrollY 0, height 800, no padding and a child 1200 tall give 800 <
                // 1200, so it can scroll down; at scrollY 400 it is 1200 < 1200, which is false.
                // With no child the result is false.
                result = ((ScrollView) mScroller).getChildAt(0) != null && ((ScrollView) mScroller).getScrollY() + ((ScrollView) mScroller).getMeasuredHeight() - ((ScrollView) mScroller).getPaddingTop() - ((ScrollView) mScroller).getPaddingBottom() < ((ScrollView) mScroller).getChildAt(0).getMeasuredHeight();
            } else if (mScroller instanceof WebView) {
                final WebView webview = (WebView) mScroller;
                // Content height is multiplied by the zoom scale so it compares in on-screen
                // pixels with scrollY plus the view height.
                result = webview.getScrollY() + webview.getMeasuredHeight() < webview.getContentHeight() * webview.getScale();
            } else {
                result = false;
            }
        } else {
            result = ViewCompat.canScrollVertically(mScroller, 1);
        }
        return result;
    }


    private OnFlexiScrollListener mOnFlexiScrollListener;

    public void setOnFlexiScrollListener(OnFlexiScrollListener listener){
        mOnFlexiScrollListener = listener;
    }

    public interface OnFlexiScrollListener{
        void onScroll(int offset);
    }
}
