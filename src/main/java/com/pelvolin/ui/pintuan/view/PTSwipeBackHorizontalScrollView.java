/*
 * Horizontal scroll view that, on every touch event, asks an enclosing swipe-back container not to
 * intercept, so horizontal drags scroll this view rather than start a swipe-back gesture.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import com.base.ib.swipebacklayout.SwipeBackLayout;
import com.base.http.utils.MiscUtils;

public class PTSwipeBackHorizontalScrollView extends HorizontalScrollView {
    private ViewParent simpleSwipeParent;
    private ViewParent swipeBackParent;

    public PTSwipeBackHorizontalScrollView(Context context) {
        super(context);
    }

    public PTSwipeBackHorizontalScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PTSwipeBackHorizontalScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A SimpleSwipeBackLayout ancestor takes precedence; SwipeBackLayout is searched only when
        // none is found, so at most one parent is stored.
        simpleSwipeParent = MiscUtils.findParentOfType(getParent(), SimpleSwipeBackLayout.class);
        if (simpleSwipeParent == null) {
            swipeBackParent = MiscUtils.findParentOfType(getParent(), SwipeBackLayout.class);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Repeated on every event because a ViewGroup clears this request at the start of each new
        // gesture.
        if (simpleSwipeParent != null) {
            simpleSwipeParent.requestDisallowInterceptTouchEvent(true);
        }
        if (swipeBackParent != null) {
            swipeBackParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
