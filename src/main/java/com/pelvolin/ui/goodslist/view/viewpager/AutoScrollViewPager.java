/*
 * ViewPager that turns pages on a timer and settles touch gestures with its parent.
 * startAutoScroll schedules autoScrollRunnable after delayTime. A touch down stops it, an up or
 * cancel starts it again, and detaching from the window removes it. The timer and touch handling
 * take effect only when there is more than one child. Every requestLayout also posts
 * postLayoutRunnable to the view's message queue.
 */
package com.pelvolin.ui.goodslist.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.base.ib.view.HackyViewPager;

public class AutoScrollViewPager extends HackyViewPager {

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view.
     */
    Handler handler = new Handler();
    /**
     * Milliseconds between automatic page turns.
     */
    long delayTime = 4000L;
    private Runnable autoScrollRunnable = new AutoScrollRunnable(this);
    private final Runnable postLayoutRunnable = new PostLayoutRunnable(this);

    private int lastTouchX, lastTouchY;
    private int touchSlop;

    public AutoScrollViewPager(Context context) {
        super(context);
        initTouchSlop();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posted rather than run inline, so it runs after the current layout request has been
        // handled.
        post(postLayoutRunnable);
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void startAutoScroll() {
        handler.postDelayed(autoScrollRunnable, delayTime);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(autoScrollRunnable);
    }

    public void setDelayTime(long delay) {
        // Zero or negative delays are ignored and the previous value is kept.
        if (delay > 0L) {
            delayTime = delay;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() > 1) {
            int y = (int) ev.getY();
            int x = (int) ev.getX();

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = y;
                    lastTouchX = x;
                    // Claims the gesture at once, so the parent cannot take it before the
                    // direction is known.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    lastTouchY = 0;
                    lastTouchX = 0;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Example with a slop of 8px and a down point at (100, 50): a move to (90, 52)
                    // gives xDiff 10 and yDiff 2, and x - lastTouchX = -10 < -8, so the parent may
                    // intercept again. A move to (110, 52) is rightward and keeps the block.
                    int mYDiff = Math.abs(lastTouchY - y);
                    int mXDiff = Math.abs(lastTouchX - x);

                    if (mYDiff > mXDiff && (mYDiff > touchSlop)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if ((mXDiff > mYDiff) && (x - lastTouchX < -touchSlop)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // Differences are measured from the down point, which is kept until the next
                    // down.
                    break;
            }
        }

        // Only the parent's permission is changed here; whether this pager intercepts is still
        // decided by super.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getChildCount() > 1) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoScroll();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    startAutoScroll();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

}
