/*
 * A ViewPager that negotiates touch ownership with its parent and pauses a caller-supplied task
 * while a finger is down. On a press it takes the gesture from the parent. It hands the gesture
 * back once the drag turns mostly vertical, or, when firstPageIntercept is set, once it becomes a
 * rightward horizontal drag. Both touch overrides act only when more than one child page is
 * present.
 */
package com.pelvolin.ui.goodslist.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.base.ib.view.HackyViewPager;

public class JPBrandViewPager extends HackyViewPager {

    private Handler handler;
    private Runnable runnable;

    private long delay;

    private int downX;
    private int downY;

    /**
     * Set through setFirstPageIntercept; it enables the rightward-drag release below.
     */
    private boolean firstPageIntercept;

    public JPBrandViewPager(Context context) {
        super(context, null);
    }

    public JPBrandViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() > 1) {
            int y = (int) ev.getY();
            int x = (int) ev.getX();

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = y;
                    downX = x;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dy = Math.abs(downY - y);
                    int dx = Math.abs(downX - x);
                    // Releasing to the parent needs dy both larger than dx and over 10 pixels. A
                    // press at (100,100) moved to (104,120) gives dy 20 and dx 4, so the parent
                    // may take over.
                    if (dy > dx && dy > 10) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }

                    // 需要适配ViewPager的第一页拦截触摸事件的特殊处理
                    if (firstPageIntercept && dx > dy && (x - downX > 5)) {
                        // Only a drag to the right by more than 5 pixels counts here, since x -
                        // downX is signed.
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

    public void setFirstPageIntercept(boolean firstPageIntercept) {
        this.firstPageIntercept = firstPageIntercept;
    }

    /**
     * Handler, task and delay used by dispatchTouchEvent; while no handler is set, touches leave
     * the task alone.
     */
    public void setTaskCallback(Handler handler, Runnable runnable, long delay) {
        this.handler = handler;
        this.runnable = runnable;
        this.delay = delay;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getChildCount() > 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (handler != null) {
                        // removeCallbacks and postDelayed both use the runnable stored at that
                        // moment. Calling setRunnable between a press and a release therefore
                        // changes which task is reposted.
                        handler.removeCallbacks(runnable);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Cancel is treated like a release, so the task is posted again even when the
                    // gesture ends in a cancel rather than an up.
                    if (handler != null) {
                        handler.postDelayed(runnable, delay);
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
