/*
 * A ViewPager that turns its own pages on a Handler loop and settles touch conflicts with a
 * scrolling parent. startAutoScroll posts scrollRunnable after delayTime. Each run moves one page
 * forward and reposts itself, so the cycle goes on until stopAutoScroll removes the pending post.
 * Touch dispatch pauses the cycle on finger down and resumes it on up or cancel, while attaching
 * to and detaching from the window restart and stop it. Every requestLayout also queues an exact
 * measure and layout pass at the current size.
 */
package com.base.ib.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.base.ib.view.HackyViewPager;

/**
 *
 * 手动控制滚动类
 */
public class AutoScrollViewPager extends HackyViewPager {

    // 是否允许自动滚动
    private boolean autoScroll = true;
    // 滚动延时(ms)
    private long delayTime = 4000;
    /**
     * Built on the constructing thread's looper and shared by startAutoScroll, stopAutoScroll and
     * the runnable, so removeCallbacks here cancels exactly what those calls posted.
     */
    private Handler handler = new Handler();
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The index only ever goes up by one; the adapter's page count decides how far it can
            // go.
            int item = getCurrentItem() + 1;
            setCurrentItem(item, true);

            // This reaches the override below, which also posts layoutRunnable.
            AutoScrollViewPager.this.requestLayout();


            // delayTime is read on each run, so a setDelayTime call takes effect from the next
            // page onward.
            handler.postDelayed(this, delayTime);
        }
    };

    // 触摸时，记录y,x坐标
    private int lastTouchX;
    private int lastTouchY;
    //最小滑动距离
    private int touchSlop;

    public AutoScrollViewPager(Context context) {
        super(context);

        initTouchSlop();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTouchSlop();
    }
    public void setAutoScroll(boolean autoScroll)
    {
        this.autoScroll = autoScroll;
    }

    @Override
    public void requestLayout() {

        super.requestLayout();
        post(layoutRunnable);
    }

    /**
     * Forces an exact measure and layout at the view's present size and position on a later loop
     * pass; any exception from that pass is printed, not thrown.
     */
    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void initTouchSlop() {
        ViewConfiguration ev = ViewConfiguration.get(getContext());
        // The slop is in pixels scaled to the screen density; the move checks use it as the least
        // travel that counts.
        touchSlop = ev.getScaledTouchSlop();
    }

    /**
     * 开始ViewPager自动滚动播放
     */
    public void startAutoScroll() {
        // When disabled this does nothing, while stopAutoScroll still clears any post made
        // earlier.
        if(autoScroll) {
            handler.postDelayed(scrollRunnable, delayTime);
        }
    }

    /**
     * 停止ViewPager自动滚动播放
     */
    public void stopAutoScroll() {
        handler.removeCallbacks(scrollRunnable);
    }

    /**
     * 设置滚动延时ms
     *
     * @param delayTime
     */
    public void setDelayTime(long delayTime) {
        // Zero or negative delays are ignored and the previous delay is kept.
        if (delayTime > 0) {
            this.delayTime = delayTime;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // With at most one child page nothing is adjusted and the parent's interception is left as
        // it was.
        int count = getChildCount();
        if (count > 1) {
            int x, y, ax, ay;
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = (int) ev.getY();
                    lastTouchX = (int) ev.getX();
                    // Ancestors may not take the gesture until the move checks below hand it back.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 判断滑动方向和滑动距离
                    x = (int) ev.getX();
                    y = (int) ev.getY();
                    ay = Math.abs(lastTouchY - y);
                    ax = Math.abs(lastTouchX - x);

                    // 上下滑动不把事件拦截，继续分发
                    if (ay > ax && ay > touchSlop) {
                        // A mostly vertical drag past the slop returns the gesture to the parent,
                        // for instance a list scrolling the banner away.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // 向左滑动，向右滑动不做处理
                    if (ax > ay && (x - lastTouchX) < -touchSlop) {
                        // Example with touchSlop 16: down at x 300, then a move to x 250 with less
                        // vertical travel gives 250 - 300 = -50, which is below -16, so the parent
                        // may intercept too.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // These keep the down point, so each check measures from where the touch began.
                    break;
                case MotionEvent.ACTION_UP:
                    // 手指释放
                    lastTouchY = 0;
                    lastTouchX = 0;
                    // Interception goes back to the parent so the next gesture starts from the
                    // default.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int count = getChildCount();
        if (count > 1) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Pausing on down keeps the timer from turning pages mid-drag; up or cancel
                    // posts a fresh full delay.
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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Stopping first means a repeated attach never leaves two posts of the runnable queued.
        stopAutoScroll();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Without this the handler would keep posting page changes to a detached view.
        stopAutoScroll();
    }
}
