/*
 * Makes the web page a nested-scrolling child so a parent, such as a collapsing header, can share
 * vertical scrolling with it. Each touch move first offers the finger's delta to the parent,
 * shifts the event by however far the parent moved, then lets the WebView scroll. When scrolling
 * down toward the top would overshoot zero, the excess goes back to the parent. The helper created
 * in init() holds the nested-scroll state across the gesture and is stopped on up or cancel.
 */
package com.base.ib.webview.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NestedScrollWebView extends JPWebView {

    private String TAG = "NestedScrollWebView";
    private int mLastY;
    /**
     * Filled by the helper with how far this view moved on screen after the parent scrolled; index
     * 1 is vertical.
     */
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    private int mNestedOffsetY;
    private NestedScrollingChildHelper mChildHelper;

    public NestedScrollWebView(Context context) {
        super(context);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mChildHelper = new NestedScrollingChildHelper(this);
        mChildHelper.setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        super.setNestedScrollingEnabled(enabled);
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Starting nested scroll on every dispatch keeps a vertical session open even if an
        // earlier one was stopped mid-gesture.
        mChildHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;
        // Masked action strips the pointer index, so secondary-finger events match the POINTER
        // cases rather than falling through.
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                try {
                    int y = (int) event.getY();
                    returnValue = super.onTouchEvent(event);
                    mNestedOffsetY = 0;
                    mLastY = y;
                } catch (Exception e) {
                    e.printStackTrace();
                    returnValue = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    // Multi-finger moves are skipped entirely; returnValue stays false and the
                    // WebView gets no event.
                    if (event.getPointerCount() < 2) {
                        int y = (int) event.getY();
                        // Positive dy means the finger moved up, i.e. content should scroll down.
                        int dy = mLastY - y;
                        int oldY = getScrollY();
                        mChildHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                        if (mChildHelper.dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)) {
                            dy -= mScrollConsumed[1];
                            // Shifting the event by the parent's offset stops the WebView seeing a
                            // jump caused by its own on-screen movement.
                            event.offsetLocation(0, -mScrollOffset[1]);
                            mNestedOffsetY += mScrollOffset[1];
                        }

                        returnValue = super.onTouchEvent(event);
                        mLastY = y - mScrollOffset[1];
                        // Finger moving down: example oldY=30, dy=-50 gives newScrollY=0,
                        // dyConsumed=-30, dyUnconsumed=-20 passed to the parent.
                        if (dy < 0) {
                            int newScrollY = Math.max(0, oldY + dy);
                            int dyConsumed = newScrollY - oldY;
                            int dyUnconsumed = dy - dyConsumed;
                            if (mChildHelper.dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, mScrollOffset)) {
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    returnValue = super.onTouchEvent(event);
                }
                break;
            // Pointer down/up events are not forwarded to the WebView and report false.
            case MotionEvent.ACTION_POINTER_DOWN:
                // do nothing
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // do nothing
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                try {
                    returnValue = super.onTouchEvent(event);
                    // Resetting tracking and stopping the helper ends the session so the next
                    // ACTION_DOWN starts clean.
                    mLastY = 0;
                    mNestedOffsetY = 0;
                    mChildHelper.stopNestedScroll();
                } catch (Exception e) {
                    e.printStackTrace();
                    returnValue = super.onTouchEvent(event);
                }
                break;
        }
        return returnValue;
    }
}
