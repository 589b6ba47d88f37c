/*
 * A ViewPager whose touch handling can be turned off with setScrollable. When it is off, the pager
 * never intercepts child touches and consumes every touch it receives without moving. When it is
 * on, ViewPager handles the touch, and if that throws, the same results as the off case are
 * returned.
 */
package com.pelvolin.rn.view.indicatorviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that can be made non-scrollable; touch exceptions are swallowed.
 */
public class RNViewPager extends ViewPager {

    private boolean scrollable = true;

    public RNViewPager(Context context) {
        super(context);
    }

    public RNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable)
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
            }

        // This is also reached when the super call throws, so the child keeps the touch.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (scrollable)
            try {
                return super.onTouchEvent(e);
            } catch (Exception ae) {
            }

        return true;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
