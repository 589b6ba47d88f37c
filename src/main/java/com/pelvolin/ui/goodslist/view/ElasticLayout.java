/*
 * Lets the horizontally scrolling first child be pulled past its ends and then snap back.
 * onInterceptTouchEvent takes over a gesture when the child sits at its left edge and the finger
 * moves right by more than 20 px, or when it sits at rightEdgeX and the finger moves left by the
 * same amount. onTouchEvent then scrolls this layout with the finger, and on release it starts an
 * OverScroller back to zero, which computeScroll drives. While dragging, the nearest ListView
 * ancestor is told not to intercept.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.OverScroller;

import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.TabIndicator;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class ElasticLayout extends FrameLayout {

    private static final String TAG = "elasticlayout";
    /**
     * Guards the one-time rightEdgeX calculation on the first layout pass; later layouts keep the
     * first value.
     */
    private boolean layoutMeasured;
    /**
     * Child scrollX that counts as the right edge; it stays 0 unless the first child is a
     * TabIndicator.
     */
    private int rightEdgeX;
    private OverScroller scroller;
    private ViewParent listParent;
    private boolean dragging;

    private float lastTouchX;

    public ElasticLayout(Context context) {
        super(context);
    }

    public ElasticLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The scroller and the ListView ancestor are set up here because the parent chain only exists
     * once the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        scroller = new OverScroller(getContext());
        listParent = MiscUtils.findParentOfType(getParent(), ListView.class);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!layoutMeasured) {
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                if (child instanceof TabIndicator) {
                    rightEdgeX = ((TabIndicator) child).getRightFromRightEdgeItem() - GoodsListUtils.getShortEdgePx();
                }
            }

            layoutMeasured = true;
            LogUtils.logWarning(TAG,"rightEdgeX:" + rightEdgeX);
        }
    }

    /**
     * Returns the first child's scrollX, or -1 when it is not a HorizontalScrollView; -1 never
     * equals 0, so isAtLeftEdge is then false.
     */
    private int getChildScrollX() {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            if (child instanceof HorizontalScrollView) {
                return child.getScrollX();
            }
        }

        return -1;
    }

    private boolean isAtLeftEdge() {
        return getChildCount() > 0 && getChildScrollX() == 0;
    }

    private boolean isAtRightEdge() {
        return getChildCount() > 0 && getChildScrollX() == rightEdgeX;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Repeats the request on every event while dragging, so the ListView cannot take the gesture
     * for vertical scrolling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listParent != null && dragging) {
            listParent.requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                lastTouchX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float currentX = ev.getX();
                    // && binds tighter than ||, so each direction is paired with its own edge.
                    // Example: down at x 100, move to 125, child scrollX 0; 25 > 20 at the left
                    // edge, so the gesture is intercepted.
                    if (currentX - lastTouchX > 20 && isAtLeftEdge() || currentX - lastTouchX < -20 && isAtRightEdge()) {
                        dragging = true;
                    }
                }

                // Returning true sends the rest of the gesture to onTouchEvent. lastTouchX is not
                // updated here, so the first scroll step there measures from the down position.
                return dragging;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                lastTouchX = 0;
                // Animates scrollX from its current value back to 0 over the scroller's default
                // duration; invalidate leads to computeScroll stepping it.
                scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                // A finger moving right by 10 px gives deltaX -10, so scrollX goes negative and
                // the content follows the finger.
                int deltaX = (int) (lastTouchX - currentX);
                scrollBy(deltaX, 0);
                lastTouchX = currentX;
                break;
        }

        return true;
    }
}
