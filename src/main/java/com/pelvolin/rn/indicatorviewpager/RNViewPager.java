/*
 * A ViewPager whose swiping can be switched off. When scrollable is false it neither intercepts
 * nor handles touches, so drags go to the child views and never change the page. Programmatic
 * setCurrentItem calls still move it.
 */
package com.pelvolin.rn.indicatorviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RNViewPager extends ViewPager {

    private boolean scrollable = true;//是否可滚动

    public RNViewPager(Context context) {
        super(context);
    }

    public RNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return scrollable ? super.onInterceptTouchEvent(ev) : false;

    }
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false reports the touch as unhandled when scrolling is off.
        return scrollable ? super.onTouchEvent(ev) : false;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }


}
