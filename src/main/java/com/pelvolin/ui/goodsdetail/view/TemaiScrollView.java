package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.base.ib.view.MyScrollView;

public class TemaiScrollView extends MyScrollView {


    protected int downY;

    protected View bottomScrollView;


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
                    if (scrollY < innerView.getHeight() - getHeight()) {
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
}
