/*
 * Wraps exactly one child view so it can be dragged horizontally and dismissed with a rightward
 * swipe. Touch events go through SwipeDragHelper, and SwipeDragCallback limits drags to the right
 * with no vertical movement. On release the child either settles back to its laid-out position or
 * slides to the short-edge width. Once the child reaches that width, the dismiss listener fires.
 * computeScroll keeps the settle animation running frame by frame.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.base.http.LogUtils;
import com.base.ib.swipebacklayout.SwipeDragHelper;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class SimpleSwipeBackLayout extends FrameLayout {
    private View contentView;
    /**
     * Public, so other code can reach the helper directly.
     */
    public SwipeDragHelper dragHelper;
    /**
     * Latest left edge of the dragged child, reported by the helper through onViewPositionChanged.
     */
    private int currentLeft;//当前的左边
    /**
     * Holds the device's short edge in pixels, not the current width, so the dismiss threshold
     * stays the same in any orientation.
     */
    private int screenWidth;//屏幕的宽度
    /**
     * X position of the last ACTION_DOWN, used to tell leftward moves from rightward ones.
     */
    private float downX;
    /**
     * Holds the child's laid-out position, refreshed by every onLayout; release decisions measure
     * distance from it.
     */
    private Point originPosition = new Point();//记录最初的位置


    private DismissListener dismissListener;//关闭时的监听事件

    public SimpleSwipeBackLayout(Context context) {
        super(context);
        initDragHelper();
    }


    public SimpleSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }


    public void setLayoutDismiss(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 初始化DragHelper,并进行配置
     */
    private void initDragHelper() {
        // Sensitivity 1.0, a fling minimum of 1000, a touch slop of 10 and edge-tracking flag 1
        // are passed to the helper unchanged.
        dragHelper = SwipeDragHelper.create(this, 1.0f, new SwipeDragCallback());
        dragHelper.setDragEnabled(true);
        dragHelper.setMinVelocity(1000.0F);
        dragHelper.setTouchSlop(10);
        dragHelper.setEdgeTrackingEnabled(1);
        screenWidth = GoodsListUtils.getShortEdgePx();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Throws after inflation unless there is exactly one child, because every drag and layout
        // step works on getChildAt(0).
        if (getChildCount() != 1) {
            throw new RuntimeException("the ChildCount must be 1");
        }
        contentView = getChildAt(0);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the helper is still settling the child, each frame requests another draw until the
        // settle finishes.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean shouldIntercept = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                // A move to the left of the down point returns false at once without consulting
                // the helper, so only rightward drags can be intercepted.
                if (downX - moveX > 0) {
                    LogUtils.logWarning("jdoe", "被拦截");
                    return shouldIntercept;
                }
                break;
        }
        try {
            shouldIntercept = dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            shouldIntercept = true;
        } catch (NullPointerException e) {
        }

        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean shouldInterpret = false;
        try {
            LogUtils.logDebug("SimpleSwipeBackLayout", "onTouchEvent");
            // Returns true only when the helper processed the event without throwing, so the
            // layout keeps receiving the gesture.
            dragHelper.processTouchEvent(event);
            shouldInterpret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shouldInterpret;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Read after super.onLayout, so the recorded origin matches the child's final position for
        // this pass.
        originPosition.x = contentView.getLeft();
        originPosition.y = contentView.getTop();
    }

    private class SwipeDragCallback extends SwipeDragHelper.Callback {
        private boolean dismissing;//是否正在隐藏中

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Refuses a new capture while the child is sliding out, so a second drag cannot
            // interrupt the dismissal.
            return !dismissing;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamping at 0 stops the child from moving left of the container edge.
            return Math.max(0, left);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            currentLeft = left;
            // Fires only when the left edge lands exactly on the short-edge width, which is the
            // settle target used on release. setLayoutDismiss must have been called before this
            // point.
            if (currentLeft == screenWidth) {
                dismissing = false;
                dismissListener.onDismiss();
            }
        }


        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            super.onEdgeDragStarted(edgeFlags, pointerId);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            LogUtils.logVerbose("TestLayout", "xvel:" + xvel + "--yvel:" + yvel);
            // Dismisses when the drag passes a third of the width or the fling is faster than
            // 2500. For example, with a width of 1080 and an origin of 0, a release at 400 exceeds
            // 360 and slides out, while a release at 300 settles back.
            if ((currentLeft - originPosition.x) > (screenWidth / 3) || (xvel > 2500)) {
                dismissing = true;
                dragHelper.settleCapturedViewAt(GoodsListUtils.getShortEdgePx(), originPosition.y);
            } else {
                dragHelper.settleCapturedViewAt(originPosition.x, originPosition.y);
            }
            invalidate();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
