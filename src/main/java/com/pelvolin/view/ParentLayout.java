/*
 * A ContentLayout that acts as a nested-scrolling child and offers vertical drags to a nested
 * parent before its own children get them. If a watched view is set with setCheckListView and can
 * still scroll up, nested scrolling is switched off and events pass straight through. Otherwise
 * each move starts a nested scroll, lets the parent take part of the drag, shifts the event by the
 * parent's offset, dispatches it and stops the nested scroll again. mLastY carries the previous y
 * from one event to the next.
 */
package com.pelvolin.view;

import com.base.ib.view.ContentLayout;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.DebugLog;

public class ParentLayout extends ContentLayout {
    static {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only makes this class
        // refer to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public static final String TAG = "Parent";
    private NestedScrollingChildHelper mScrollingChildHelper;
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];

    /**
     * The previous event's y, in the frame shifted by the parent, used to compute the next dy.
     */
    private int mLastY;


    private int mNestedOffsetY;
    private boolean isEnabled = true;


    public ParentLayout(Context context) {
        super(context);
        init();
    }

    public ParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScrollingChildHelper = new NestedScrollingChildHelper(this);
        mScrollingChildHelper.setNestedScrollingEnabled(isEnabled);
    }
    /**
     * The watched view; whether it can scroll up decides if drags go to the nested parent.
     */
    private View view ;
    public void setCheckListView(View view) {
        this.view = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        int y = (int) ev.getY();
        boolean rs = false;

        boolean b = true;
        if (view != null){
            // Direction -1 asks whether the view can scroll toward its top, which is true once its
            // content has moved down.
            b = ViewCompat.canScrollVertically(view,-1);
            mScrollingChildHelper.setNestedScrollingEnabled(!b);
            // While the watched view can scroll up it handles the drag itself, and only mLastY is
            // updated so the next dy starts from here.
            if (b) {
                rs = super.dispatchTouchEvent(ev);
                mLastY = y;
                return rs;
            }

        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:


                rs = super.dispatchTouchEvent(ev);
                mNestedOffsetY = 0;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                DebugLog.log("xxx", "ACTION_UP_ACTION_CANCEL");
                mScrollingChildHelper.stopNestedScroll();
                rs = super.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                DebugLog.log("xxx", "ACTION_MOVE");

                int dy = mLastY - y;

                // Here b is false whenever a view is set, so an upward drag turns nested scrolling
                // off and passes the event on; only downward drags reach the parent.
                if (!b && dy > 0 && view != null){

                    mScrollingChildHelper.setNestedScrollingEnabled(false);
                    rs = super.dispatchTouchEvent(ev);
                    break;
                }


                mScrollingChildHelper.startNestedScroll(View.SCROLL_AXIS_VERTICAL);

                // If the parent consumed part of the drag, the event is moved back by the parent's
                // shift before the children see it.
                if (mScrollingChildHelper.dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)) {
                    dy -= mScrollConsumed[1];
                    ev.offsetLocation(0, -mScrollOffset[1]);
                }
                DebugLog.log("xxx","y= " + y + "--dy = " + dy + "---mLastY =" + mLastY +  "mScrollOffset[1] = " + mScrollOffset[1] + "gety =" + ev.getY());
                rs = super.dispatchTouchEvent(ev);
                // Each move is a complete nested scroll on its own: it was started above and is
                // stopped here.
                mLastY = y - mScrollOffset[1];
                mScrollingChildHelper.stopNestedScroll();
                break;
            default:
                break;
        }
        return rs;

    }


}
