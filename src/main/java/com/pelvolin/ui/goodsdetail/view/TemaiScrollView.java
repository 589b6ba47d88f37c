package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.base.ib.view.MyScrollView;

public class TemaiScrollView extends MyScrollView {


    protected int downY;

    protected View bottomScrollView;

    /** The part below the goods (its details): once its top, less scrollOffset, is scrolled to, the drags may go to bottomScrollView. */
    protected View checkScrollView;
    protected int scrollOffset;
    /** false (after a jump back to the top): drags stay with this view until the details are reached again. */
    protected boolean isEnable = true;


    public TemaiScrollView(Context context) {
        this(context, null);
    }

    public TemaiScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemaiScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Later moves are measured from this down position, not from the previous
                    // move.
                    downY = (int) ev.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    int moveY = (int) ev.getY();
                    View innerView = getChildAt(0);// 得到第一个child

                    int scrollY = getScrollY();

                    // Until the scroll reaches the bottom, default handling applies. For example,
                    // with a 2000px child in an 800px view, the bottom is at scrollY 1200.
                    if (!isEnable || scrollY < getBottomThreshold(innerView)) {
                        return super.onInterceptTouchEvent(ev);
                    }

                    // At the bottom, an upward drag is never intercepted, so the inner view
                    // receives it. A downward drag is intercepted only when bottomScrollView is
                    // null or already at its top. With zero movement, default handling applies.
                    if (moveY - downY >= 0 ) {
                        // 如果向下滑动
                        if (moveY - downY> 0) {
                            if (bottomScrollView != null) {
                                if (bottomScrollView.getScrollY() > 0) {
                                    return false;
                                }
                            }
                            return super.onInterceptTouchEvent(ev);
                        }


                    } else {

                        return false;
                    }
                    break;
            }
            result = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {

        }
        // Any exception, such as no child, ends here and nothing is intercepted.
        return result;
    }

    public View getBottomScrollView() {
        return bottomScrollView;
    }

    public void setBottomScrollView(View bottomScrollView) {
        this.bottomScrollView = bottomScrollView;
    }

    public void setCheckScrollView(View checkScrollView) {
        this.checkScrollView = checkScrollView;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    /** The details part and how far above the top its start counts as reached (title bar, status bar). */
    public void setBottomLayout(View bottomLayout, int offset) {
        setCheckScrollView(bottomLayout);
        setScrollOffset(offset);
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * The scrollY from which the bottom part gets the drags: the top of checkScrollView in the
     * content, less scrollOffset, or without one the end of the content.
     */
    protected int getBottomThreshold(View innerView) {
        int end = innerView.getHeight() - getHeight();
        if (checkScrollView == null) {
            return end;
        }
        int top = 0;
        View view = checkScrollView;
        while (view != null && view != innerView) {
            top += view.getTop();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return Math.min(end, top - scrollOffset);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View innerView = getChildAt(0);
        // Reaching the details again hands the drags back to the bottom part.
        if (!isEnable && innerView != null && t >= getBottomThreshold(innerView)) {
            isEnable = true;
        }
    }
}
