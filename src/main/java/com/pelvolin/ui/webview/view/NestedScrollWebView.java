/*
 * Makes a web view act as a nested-scrolling child so that a parent supporting nested scrolling
 * can take part in vertical drags. dispatchTouchEvent starts a vertical nested scroll on every
 * event. For a single-finger move, onTouchEvent first offers the drag to the parent, shifts the
 * event by however far the parent moved this view, and lets the web view handle what is left. When
 * the finger drags down, it then reports the part the page could not scroll past its top back to
 * the parent. Down resets the tracking state and up or cancel ends the nested scroll.
 */
package com.pelvolin.ui.webview.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelvolin.lib.Logger;
import com.pelvolin.ui.webview.gui.JPWebview;

public class NestedScrollWebView extends JPWebview {
    private String TAG = NestedScrollWebView.class.getSimpleName();

    /**
     * Y of the previous event, minus any offset the parent applied, so the next delta follows the
     * finger rather than the moved view.
     */
    private int mLastY;
    /**
     * Reused output arrays filled by the helper; index 1 holds the vertical value.
     */
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    /**
     * Running total of parent offsets in the current gesture, reset to 0 on down, up and cancel.
     */
    private int mNestedOffsetY;
    private NestedScrollingChildHelper mChildHelper;

    public NestedScrollWebView(Context context) {
        super(context);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The helper is bound to this view and enabled at construction, so nested scrolling works
        // without any call from outside.
        mChildHelper = new NestedScrollingChildHelper(this);
        mChildHelper.setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Both the view flag and the helper flag are set so they never disagree.
        super.setNestedScrollingEnabled(enabled);
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Logger.d(TAG, "dispatchTouchEvent");
        // Called for every event; when a nested scroll is already active with a parent, the helper
        // keeps it.
        mChildHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final MotionEvent vtev = event;
        boolean rs = false;
        // The masked action drops the pointer-index bits, so secondary pointer downs and ups fall
        // through the switch.
        final int action = MotionEventCompat.getActionMasked(vtev);
        try {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    final int y = (int) vtev.getY();
                    rs = super.onTouchEvent(vtev);
                    mNestedOffsetY = 0;
                    mLastY = y;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    Logger.d(TAG, "ACTION_MOVE");
                    // With two or more pointers nothing is passed to the web view and false is
                    // returned.
                    if (vtev.getPointerCount() < 2) {
                        final int y = (int) vtev.getY();
                        // Positive when the finger moves up, for example from y 300 to 260, giving
                        // 40.
                        int deltaY = mLastY - y;
                        final int oldY = getScrollY();
                        // Restarted here because up or cancel stops the nested scroll.
                        mChildHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                        // If the parent consumes 25 of a delta of 40, only 15 is left for the web
                        // view.
                        if (mChildHelper.dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                            deltaY -= mScrollConsumed[1];
                            // The event is shifted opposite to the parent's move so the web view
                            // sees coordinates as if this view had stayed put.
                            vtev.offsetLocation(0, -mScrollOffset[1]);
                            mNestedOffsetY += mScrollOffset[1];
                        }
                        rs = super.onTouchEvent(vtev);
                        mLastY = y - mScrollOffset[1];
                        // Only downward finger drags report leftover scroll, because the page's
                        // top edge at 0 is the only limit computed here.
                        if (deltaY < 0) {
                            // Example: oldY 30, deltaY -50 gives newScrollY 0, dyConsumed -30 and
                            // dyUnconsumed -20; the parent is told both.
                            final int newScrollY = Math.max(0, oldY + deltaY);
                            final int dyConsumed = newScrollY - oldY;
                            final int dyUnconsumed = deltaY - dyConsumed;
                            if (mChildHelper.dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, mScrollOffset)) {
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    rs = super.onTouchEvent(vtev);
                    mLastY = 0;
                    mNestedOffsetY = 0;
                    // Ends the nested scroll so the next move starts a fresh one.
                    mChildHelper.stopNestedScroll();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            rs = super.onTouchEvent(vtev);
        }
        Logger.d(TAG, "onTouchEvent ---rs = " + rs);
        return rs;
    }


}
