/*
 * Takes over a downward drag once it passes the touch slop while the first nested ScrollView is at
 * scroll position 0, and then handles the rest of that gesture itself. onInterceptTouchEvent
 * records the start point and sets pulling. onTouchEvent then moves every child by the pull
 * offset, and on up or cancel animates them back and decides whether to call the listener. downY,
 * lastPull and pulling are shared by both methods and are reset on each new down and at the end of
 * a pull.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * The frame of a goods page: pulling the page down while its scroll view is at the top drags the
 * content down (at half the finger's speed); letting go further than the release distance tells
 * the OnReleaseListener (the page then shows the browsing history). The content springs back.
 */
public class TemaiMainLayout extends FrameLayout {

    public interface OnReleaseListener {
        void onRelease();
    }

    /**
     * Minimum movement in px before a drag counts as a pull, taken from the platform's scaled
     * touch slop.
     */
    private final int touchSlop;
    /**
     * 80dp in px; at density 2.0 the content offset must reach 160 px, which is 320 px of finger
     * travel because the offset is halved.
     */
    private final int releaseDistance;
    private float downY;
    private float lastPull;
    private boolean pulling;
    private OnReleaseListener onReleaseListener;

    public TemaiMainLayout(Context context) {
        this(context, null);
    }

    public TemaiMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = (int) (80 * getResources().getDisplayMetrics().density);
    }

    public void setOnReleaseListener(OnReleaseListener listener) {
        onReleaseListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Every new gesture starts as not pulling, so a flag left from an earlier gesture
                // cannot take over this one.
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Only downward moves beyond the slop count; an upward move, or a page that is
                // already scrolled, passes through to the children.
                if (dy > touchSlop && isContentAtTop()) {
                    pulling = true;
                    // Restarting the measurement here makes the content offset start from zero
                    // instead of jumping by the slop.
                    downY = ev.getY();
                    // Returning true sends the rest of the gesture to onTouchEvent, and the child
                    // receives a cancel.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an intercepted pull, touches are handled as in a plain FrameLayout.
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger distance, clamped at zero so that dragging back above the start
                // does not lift the content; for example, 300 px down gives an offset of 150.
                lastPull = Math.max(0, (ev.getY() - downY) / 2);
                setContentOffset(lastPull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a finger lift counts, so a cancel never triggers the release, even past the
                // distance. This is computed before lastPull is reset below.
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && lastPull >= releaseDistance;
                pulling = false;
                lastPull = 0;
                // The content starts animating back before the listener runs.
                springBack();
                if (release && onReleaseListener != null) {
                    onReleaseListener.onRelease();
                }
                return true;
        }
        // Any other action during a pull, such as an extra pointer, is consumed.
        return true;
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is moved, not only the scroll view, so anything else in the frame moves
            // along with it.
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void springBack() {
        for (int i = 0; i < getChildCount(); i++) {
            // A 200 ms animation back to translation 0.
            getChildAt(i).animate().translationY(0).setDuration(200).start();
        }
    }

    /** True when the first scroll view inside (the page) is scrolled to its top, or there is none. */
    private boolean isContentAtTop() {
        ScrollView scroll = findScrollView(this);
        return scroll == null || scroll.getScrollY() <= 0;
    }

    /**
     * Searches depth-first in child order and returns the first ScrollView it finds.
     */
    private static ScrollView findScrollView(View view) {
        if (view instanceof ScrollView) {
            return (ScrollView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ScrollView found = findScrollView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
