/*
 * A WebView that acts as a nested-scrolling child for vertical drags. Every dispatched event asks
 * for a vertical nested scroll. On each move, onTouchEvent first offers the drag to the nested
 * parent and shifts the event by how far the parent moved this view. It then lets the WebView
 * scroll with what is left and, on downward drags, reports the part past the top to the parent.
 * Down resets the tracking, and up or cancel stop the nested scroll. Each case calls
 * super.onTouchEvent again if its first attempt throws.
 */
package com.pelvolin.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.DebugLog;

public class NestedScrollWebView extends WebView {
    static {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only makes this class
        // refer to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * Created in init, so every constructor sets it up before any touch event can reach it.
     */
    private NestedScrollingChildHelper mChildHelper;
    private String TAG = "NestedScrollWebView";
/**
 * Reused out-arrays for the helper; index 1 holds the vertical value.
 */
private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];

    /**
     * Running total of the vertical offset the parent applied during this gesture, reset on down,
     * up and cancel.
     */
    private int mNestedOffsetY;
    private int mLastY;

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
        // Keeps the helper's flag in step with the view's own flag.
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DebugLog.log(TAG,"dispatchTouchEvent");
        // Runs for every event, including down, so a nested parent is sought before onTouchEvent
        // handles the event.
        mChildHelper.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
        return super.dispatchTouchEvent(event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean rs = false;
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                try {
                    int y = (int) event.getY();
                    rs = super.onTouchEvent(event);
                    // Down starts a fresh gesture: the last y is this event's y and no offset has
                    // built up yet.
                    mNestedOffsetY = 0;
                    mLastY = y;
                } catch (Exception e) {
                    e.printStackTrace();
                    rs = super.onTouchEvent(event);
                }


                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                try {
                    rs = super.onTouchEvent(event);
                    mLastY = 0;
                    mNestedOffsetY = 0;
                    mChildHelper.stopNestedScroll();
                } catch (Exception e) {
                    e.printStackTrace();
                    rs = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    Log.d(TAG, "ACTION_MOVE");
                    // With two or more pointers the move is not passed to the WebView, and rs
                    // stays false.
                    if (event.getPointerCount() >= 2){
                        break;
                    }
                    int y2 = (int) event.getY();
                    // A positive dy means the finger moved up.
                    int dy = mLastY - y2;

                    int oldY = getScrollY();



                    mChildHelper.startNestedScroll(View.SCROLL_AXIS_VERTICAL);

                    // If the parent took part of the drag, only the rest stays in dy. The event is
                    // moved back by the parent's shift, so the WebView does not read that shift as
                    // finger motion. Example: with dy 30, a parent that consumes 20 and moves the
                    // view up 20 leaves dy at 10.
                    if (mChildHelper.dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)){
                        dy -= mScrollConsumed[1];
                        event.offsetLocation(0, -mScrollOffset[1]);
                        mNestedOffsetY += mScrollOffset[1];
                    }



                    rs = super.onTouchEvent(event);
                    // The next delta is measured in the shifted frame, so the parent's offset is
                    // taken off the raw y.
                    mLastY = y2 - mScrollOffset[1];


                    // Only downward drags are reported, and newScrollY is clamped at 0. Example:
                    // scrollY 15 and dy -40 give newScrollY 0, a consumed part of -15 and an
                    // unconsumed part of -25 for the parent.
                    if (dy < 0){

                        final int newScrollY = Math.max(0, oldY +  dy);
                        final int dyUnconsumed = dy - (newScrollY - oldY);
                        if (mChildHelper.dispatchNestedScroll(0, newScrollY - oldY, 0, dyUnconsumed,
                                mScrollOffset)){

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rs = super.onTouchEvent(event);
                }







                break;
        }
        DebugLog.log(TAG, "onTouchEvent ---rs = " + rs);
        return rs;
    }
}
