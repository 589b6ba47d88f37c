/*
 * Lets a horizontal scroll view inside a pager or swipe-back container keep its own horizontal
 * drags. When the view is attached, it searches its ancestors for a ViewPager; only if none is
 * found does it search for a SwipeBackLayout. On every touch dispatch it then asks whichever
 * ancestor it found not to intercept the event. Touches that arrive before attachment reach those
 * parents as normal.
 */
package com.base.ib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import com.base.ib.swipebacklayout.SwipeBackLayout;
import com.base.http.utils.MiscUtils;

/**
 * 让SlideBack更加灵敏的水平滚动
 */
public class SwipeBackHorizontalScrollView extends HorizontalScrollView {

    private ViewParent viewPagerParent;
    private ViewParent swipeBackParent;

    public SwipeBackHorizontalScrollView(Context context) {
        super(context);
    }

    public SwipeBackHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeBackHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        viewPagerParent = MiscUtils.findParentOfType(getParent(), ViewPager.class);
        // viewPagerParent is null inside this branch, so the ternary always starts the search from
        // getParent(), and a view that sits under a ViewPager never gets a swipeBackParent.
        if (viewPagerParent == null) {
            // 找SwipeBackLayout, 此时viewPagerParent为null
            swipeBackParent = MiscUtils.findParentOfType(viewPagerParent == null ? getParent() : viewPagerParent.getParent(), SwipeBackLayout.class);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs for every event rather than only ACTION_DOWN, because a ViewGroup clears the
        // disallow flag whenever a new gesture starts.
        if (swipeBackParent != null) {
            // 禁止SwipeBackLayout拦截touch事件
            swipeBackParent.requestDisallowInterceptTouchEvent(true);
        }
        if (viewPagerParent != null) {
            // 禁止ViewPager拦截touch事件
            viewPagerParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }
}
