/*
 * A pager that shares touch handling with its parent and pauses a delayed runnable while it is
 * being touched. On ACTION_DOWN it claims the gesture. During moves it hands the gesture back to
 * the parent for vertical drags, and also for rightward drags when firstPageIntercept is on. The
 * runnable given to setRunnableDelay is removed on down and posted again after up or cancel. All
 * of this only applies with more than one child.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.base.ib.view.HackyViewPager;

public class JPBrandViewPager extends HackyViewPager {
    private int downY;
    private int downX;
    private Handler handler;
    private Runnable runnable;
    private long delayMillis;

    private boolean firstPageIntercept = false;

    public JPBrandViewPager(Context context) {
        super(context, null);
    }

    public JPBrandViewPager(Context context, AttributeSet attrs){
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // With zero or one child, touch events go straight to the superclass.
        if (getChildCount() > 1) {
            int moveY = (int) ev.getY();
            int moveX = (int) ev.getX();

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = moveY;
                    downX = moveX;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int absY = Math.abs(downY - moveY);
                    int absX = Math.abs(downX - moveX);
                    // Hands the gesture to the parent for mainly vertical drags over 10 px. For
                    // example, a down at (100,100) and a move to (104,130) give absY 30 and absX
                    // 4, which passes.
                    if (absY > absX && absY > 10) {
                        //上下滑动
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // When firstPageIntercept is on, a mainly horizontal drag to the right by more
                    // than 5 px is also handed to the parent, for example downX 50 to moveX 60.
                    if (firstPageIntercept && absX > absY && moveX - downX > 5) {
                        //左右滑动
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    downY = 0;
                    downX = 0;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setFirstPageIntercept(boolean intercept){
        firstPageIntercept = intercept;
    }

    public void setRunnableDelay(Handler handler, Runnable runnable, long delayMillis) {
        this.handler = handler;
        this.runnable = runnable;
        this.delayMillis = delayMillis;
    }

    /**
     * Replaces only the runnable. It is posted only if a handler was already supplied through
     * setRunnableDelay.
     */
    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (getChildCount() > 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The runnable is posted again after delayMillis once the touch ends.
                    // ACTION_DOWN removes it, so it cannot run mid-gesture.
                    if (handler != null)
                        handler.postDelayed(runnable, delayMillis);
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (handler != null)
                        handler.removeCallbacks(runnable);
                    break;
            }

        }
        return super.dispatchTouchEvent(ev);
    }
}
