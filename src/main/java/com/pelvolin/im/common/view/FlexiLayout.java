package com.pelvolin.im.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * A frame whose content (its first child from XML) can be pulled down past its top, or up past
 * its end, by half the finger's travel. Subclasses follow the pull in onPull and decide what a
 * release does in onRelease; the offset goes back to 0 on its own otherwise.
 */
public class FlexiLayout extends FrameLayout {

    /** Told when the content returns to rest after a refresh that it started. */
    public interface RefreshTarget {
        void finishRefresh();
    }

    private static final long ANIMATION_MS = 250;

    /** The pulled content, the first child inflated from XML. */
    protected View contentView;
    /** The view inside the content that scrolls (a list or scroll view), or the content itself. */
    protected View scrollTarget;
    protected RefreshTarget refreshTarget;

    private int offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;

    public FlexiLayout(Context context) {
        this(context, null);
    }

    public FlexiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexiLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
            scrollTarget = findScrollable(contentView);
        }
    }

    private static View findScrollable(View view) {
        View found = findList(view);
        return found != null ? found : view;
    }

    private static View findList(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setRefreshTarget(RefreshTarget refreshTarget) {
        this.refreshTarget = refreshTarget;
    }

    /** The content's current offset: positive when pulled down, negative when pulled up. */
    public int getSY() {
        return offset;
    }

    /** Called at each step of a pull (and of the animation back) with the content's offset. */
    public void onPull(int windowOffset) {
    }

    /** Called when the finger lifts; by default the content goes back to rest. */
    public void onRelease(int windowOffset) {
        animateBack();
    }

    /** Puts the content back at rest. */
    public void reset() {
        animateBack();
    }

    protected void animateBack() {
        animateTo(0);
    }

    protected void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            setOffset(target);
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        final int end = target;
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && offset != end) {
                    setOffset(end);
                }
            }
        });
        animator.start();
    }

    private void setOffset(int value) {
        offset = value;
        requestLayout();
        onPull(offset);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null && offset != 0) {
            contentView.layout(0, offset, contentView.getMeasuredWidth(), offset + contentView.getMeasuredHeight());
        }
    }

    private boolean canScrollUp() {
        return scrollTarget != null && scrollTarget.canScrollVertically(-1);
    }

    private boolean canScrollDown() {
        return scrollTarget != null && scrollTarget.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    if ((dy > 0 && !canScrollUp()) || (dy < 0 && !canScrollDown()) || offset != 0) {
                        dragging = true;
                        lastY = ev.getY();
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                int step = (int) ((y - lastY) / 2);
                if (step != 0) {
                    lastY = y;
                    offset += step;
                    requestLayout();
                    onPull(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                onRelease(offset);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
