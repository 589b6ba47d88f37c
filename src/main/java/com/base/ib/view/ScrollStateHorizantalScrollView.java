/*
 * Reports a simple scroll state for a horizontal scroll view to one listener: 3 on every move
 * event while dragging, and 0 once a touch ends or is cancelled. The touch handler sets the
 * dragging state and cancels any pending settle task. On release it posts the settle task to a
 * main-thread handler, which resets the state and notifies only if the state was not already 0.
 * Detaching from the window removes a pending settle task.
 */
package com.base.ib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollStateHorizantalScrollView extends SwipeBackHorizontalScrollView {
    int scrollState;
    int unsetState = -9999999;
    Handler handler = new Handler(Looper.getMainLooper());
    OnScrollStateChangedListener scrollStateListener;
    private Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            // Only a real change is reported, so a settle that runs after the state is already
            // idle stays silent.
            if (scrollState != 0) {
                scrollState = 0;
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(scrollState);
                }
            }
            // Drops any further queued posts of this runnable, for example from a second UP or
            // CANCEL event.
            handler.removeCallbacks(this);
        }
    };

    public ScrollStateHorizantalScrollView(Context context) {
        super(context);
    }

    public ScrollStateHorizantalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollStateHorizantalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacks(settleRunnable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The listener is called on every move event, not only on the change into
                // dragging.
                scrollState = 3;// dragging
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(scrollState);
                }
                // Cancelling the queued settle stops a drag that starts before the reset runs from
                // being reported as 0.
                handler.removeCallbacks(settleRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.post(settleRunnable);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollStateChangedListener {
        public void onScrollStateChanged(int desiredState);
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.scrollStateListener = listener;
    }

}
