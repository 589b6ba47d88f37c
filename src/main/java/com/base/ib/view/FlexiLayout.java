/*
 * Lets the first child be dragged vertically past its edges and springs it back to the top on
 * release. The DragHelper is built on attach with sensitivity 2, which halves the touch slop.
 * onInterceptTouchEvent takes the gesture only when the scroller (the first child unless
 * setScroller changes it) cannot scroll further the way the finger moves, and only if that
 * direction is enabled. onTouchEvent then feeds every event to the helper. Each position change
 * updates offsetY, calls onPositionChanged and the scroll listener, and release goes through
 * onReleased.
 */
package com.base.ib.view;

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

public class FlexiLayout extends FrameLayout {

    /**
     * The dragged child; its top offset from 0 is what offsetY records.
     */
    protected View mDrager;

    protected DragHelper mViewDragHelper;
    protected View mScroller;
    /**
     * Whether an isDragingUp gesture may be intercepted; isDownFlexibly does the same for
     * isDragingDown.
     */
    private boolean isUpFlexibly = true;
    private boolean isDownFlexibly = true;
    private float mInitialMotionY;
    /**
     * Taken once on ACTION_DOWN, so the clamp and the direction choice use the scroller's state at
     * the start of the gesture.
     */
    private boolean canChildScrollUp, canChildScrollDown;
    /**
     * The dragged child's last top, where 0 is its resting place.
     */
    private int offsetY;
    private OnFlexiScrollListener mOnFlexiScrollListener;
    private boolean isDragingUp;
    private boolean isDragingDown;

    public FlexiLayout(Context context) {
        super(context);
    }

    public FlexiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUpFlexibly(boolean isUpFlexibly) {
        this.isUpFlexibly = isUpFlexibly;
    }

    public void setDownFlexibly(boolean isDownFlexibly) {
        this.isDownFlexibly = isDownFlexibly;
    }

    /**
     * Children from XML exist here, so the first one becomes both the dragged view and, by
     * default, the scroller.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDrager = getChildAt(0);
        mScroller = mDrager;
    }

    public void setScroller(View scroller) {
        mScroller = scroller;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The helper exists only after attach; onInterceptTouchEvent, onTouchEvent, computeScroll,
        // scrollTo and scrollBackNatural use it unchecked, so they rely on this having run.
        mViewDragHelper = DragHelper.create(this, 2f, new DragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only pointer id 0 can capture the child, so a second finger never starts a drag.
                if (pointerId != 0) {
                    LogUtils.logVerbose("0504", " tryCaptureView  \u8fd4\u56defalse");
                    return false;
                }
                return child == mDrager;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight();
            }

            // When the scroller can scroll neither way, top passes through unclamped, so the child
            // follows the finger both ways.
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // While the child can scroll itself, only allow dragging in the direction already chosen
                if (canChildScrollUp || canChildScrollDown) {
                    if (isDragingUp) {
                        if (top < 0) {
                            top = 0;
                        }

                    } else if (isDragingDown) {
                        if (top > 0) {
                            top = 0;
                        }
                    } else {
                        top = 0;
                    }

                }
                return top;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Kept for onReleased and getSY, which read the last position after the drag.
                offsetY = top;

                onPositionChanged(top);
                if (mOnFlexiScrollListener != null) {
                    mOnFlexiScrollListener.onScroll(offsetY);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                onReleased(offsetY);
            }
        });
    }

    public int getSY() {
        return offsetY;
    }

    /**
     * Empty hook for subclasses, called on each move of the child with its new top.
     */
    public void onPositionChanged(int top) {

    }

    /**
     * By default the child settles back to top 0; subclasses can override this to hold it
     * elsewhere.
     */
    public void onReleased(int offsetY) {
        scrollBackNatural();
    }

    /**
     * Settles the captured child at y through the helper; computeScroll then drives the animation
     * frame by frame.
     */
    public void scrollTo(int y) {
        mViewDragHelper.settleCapturedViewAt(0, y);
        invalidate();
    }

    public void scrollBack() {
        if (mViewDragHelper != null) {
            // smoothSlideViewTo returns true only if a slide must still run, so a child already at
            // 0 posts no frame.
            if (mViewDragHelper.smoothSlideViewTo(mDrager, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    public void scrollBackNatural() {
        mViewDragHelper.settleCapturedViewAt(0, 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle and posts another frame until the helper reports it has
        // stopped.
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children added in code never pass through onFinishInflate, so pick them up here.
        if (mDrager == null) {
            mDrager = getChildAt(0);
        }
        if (mScroller == null) {
            mScroller = mDrager;
        }
        // The helper sees every event, so it already tracks the pointer when a drag is taken.
        mViewDragHelper.shouldInterceptTouchEvent(ev);
        final int action = MotionEventCompat.getActionMasked(ev);
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mInitialMotionY = y;
                // Flags are reset on every down; a direction chosen later in the gesture stays set
                // until the next down.
                canChildScrollUp = canChildScrollUp();
                canChildScrollDown = canChildScrollDown();
                isDragingUp = false;
                isDragingDown = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Worked case: base slop 16 halved to 8, down at y=100, move to y=110 gives dy=10
                // > 8; with the scroller at its top this sets isDragingUp and returns
                // isUpFlexibly.
                final float dy = y - mInitialMotionY;
                final int slop = mViewDragHelper.getTouchSlop();
                if (dy != 0) {
                    if (!canChildScrollUp && dy > slop) {
                        isDragingUp = true;
                    } else if (offsetY > 0) {
                        isDragingUp = true;
                    } else if (!canChildScrollDown && dy < -slop) {
                        isDragingDown = true;
                    } else if (offsetY < 0) {
                        isDragingDown = true;
                    }
                    if (isDragingUp) {
                        return isUpFlexibly;
                    } else if (isDragingDown) {
                        return isDownFlexibly;
                    }
                    // No direction chosen, so the helper drops its tracking and the child keeps
                    // handling the move.
                    mViewDragHelper.cancel();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mViewDragHelper.cancel();
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // When no pointer is active, pointer 0 is set before processing, so the helper has one to
        // track.
        if (mViewDragHelper.getActivePointerId() == -1) {
            mViewDragHelper.setActivePointerId(0);
        }
        try {
            mViewDragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always true, so this layout consumes the rest of any gesture that reaches it.
        return true;
    }

    protected boolean canChildScrollUp() {
        // A list can scroll up if it is past its first row, or if its first child's top lies above
        // the top padding.
        if (mScroller instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) mScroller;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                    .getTop() < absListView.getPaddingTop());
        } else {
            return mScroller.getScrollY() > 0;
        }
    }

    private boolean aCase;

    public void setCase(boolean aCase) {
        this.aCase = aCase;
    }

    public boolean canChildScrollDown() {
        // setCase(true) forces the manual checks below instead of the platform call.
        if (!aCase && Build.VERSION.SDK_INT >= 14) {
            return ViewCompat.canScrollVertically(mScroller, 1);
        } else {
            if (mScroller instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mScroller;
                int mCount = absListView.getCount();
                if (absListView.getChildCount() > 0) {
                    if (absListView.getLastVisiblePosition() < mCount - 1) {
                        return true;
                    }
                    int listBottom = absListView.getMeasuredHeight() - absListView.getPaddingBottom();
                    final View lastChild = absListView.getChildAt(absListView.getChildCount() - 1);
                    final int lastChildBottom = lastChild.getBottom();

                    return listBottom < lastChildBottom;
                }
                return false;
            } else if (mScroller instanceof ScrollView) {
                final ScrollView scrollView = (ScrollView) mScroller;
                // Worked case: scrollY 100, height 500, no padding, child 800 tall gives 600 <
                // 800, so it can still scroll down.
                boolean statu = scrollView.getChildAt(0) != null &&
                        (scrollView.getScrollY() + scrollView.getMeasuredHeight() - scrollView
                                .getPaddingTop() - scrollView.getPaddingBottom() < scrollView.getChildAt(0).getMeasuredHeight());
                return statu;
            } else if (mScroller instanceof WebView) {
                final WebView webView = (WebView) mScroller;
                // contentHeight is scaled by the zoom before comparing with the bottom of the
                // visible area.
                float mBottom = webView.getScrollY() + webView.getMeasuredHeight();
                float webHeight = webView.getContentHeight();
                return mBottom < webHeight * webView.getScale();
            }
            return false;
        }
    }

    public interface OnFlexiScrollListener {
        void onScroll(int scrollY);
    }

    public void setOnFlexiScrollListener(OnFlexiScrollListener OnFlexiScrollListener) {
        this.mOnFlexiScrollListener = OnFlexiScrollListener;
    }

}
