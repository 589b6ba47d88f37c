/*
 * Wraps one content child with an optional header above it and an optional footer below it, and
 * drives both from one offset. onInterceptTouchEvent takes over a vertical move once it passes the
 * touch slop, the scroll target cannot scroll further that way, and pulling that way is allowed.
 * onTouchEvent then turns finger motion at half rate into offsets through dragTo, and on lift
 * release decides between a refresh, a pull-up action or a return to rest through animateOffsetTo.
 * setOffset and applyOffset translate the content, header and footer and toggle their visibility.
 * refreshing keeps the header open and blocks new drags until finishRefresh or resetDrag.
 */
package com.pelvolin.ui.goodslist.view.drag;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps one scrolling view (its first child). Pulling it down at its top shows the header view
 * and, past the header's height, calls OnDragListener.onDragUpOver on release (a refresh: the
 * header stays until finishRefresh). Pulling it up at its end shows the footer view (or the
 * list's own pull-up hints, see SwichFooter and DragHintView) and, past the trigger distance,
 * calls onDragDownOver on release.
 */
public class PullUpDownLayout extends FrameLayout {

    /** Told when a drag went past its trigger distance and was released. */
    public interface OnDragListener {
        /** Pulled down past the header: refresh. */
        void onDragUpOver();

        /** Pulled up past the end of the list. */
        void onDragDownOver();
    }

    /**
     * The content moves half as far as the finger: a 120 px finger move gives a 60 px offset.
     */
    private static final float DRAG_RATE = 0.5f;

    private View headerView;
    private View footerView;
    private View scrollView;
    private OnDragListener onDragListener;
    private boolean refreshable = true;
    private boolean enablePullUp = true;
    /**
     * Set by release when a pull passes the header; while true, canPullDown and canPullUp both
     * refuse new drags.
     */
    private boolean refreshing;

    /** Current content offset: positive while pulled down, negative while pulled up. */
    private int offset;
    /**
     * lastY gives the step between move events, while downY marks the gesture start for the slop
     * test.
     */
    private float lastY;
    private float downY;
    /**
     * Once true, moves keep dragging without rechecking canPullDown, so a drag started at the top
     * is not cut off.
     */
    private boolean dragging;
    private final int touchSlop;
    private final int defaultTrigger;

    public PullUpDownLayout(Context context) {
        this(context, null);
    }

    public PullUpDownLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullUpDownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Fallback trigger distance of 60 dp (180 px at density 3), used when there is no header
        // or footer or it has no height yet.
        defaultTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnDragListener(OnDragListener listener) {
        this.onDragListener = listener;
    }

    /** The header shown above the content while pulling down; replaces any earlier one. */
    public void setHeaderView(View header) {
        // Takes the old header out of the children first, so it cannot be mistaken for the content
        // view.
        removeHeaderView();
        headerView = header;
        if (header != null) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(header, lp);
            // Hidden until a pull makes offset positive.
            header.setVisibility(INVISIBLE);
            if (header instanceof DragHeader) {
                ((DragHeader) header).reset();
            }
        }
    }

    public boolean hasHeaderView() {
        return headerView != null;
    }

    public void removeHeaderView() {
        if (headerView != null) {
            removeView(headerView);
            headerView = null;
        }
    }

    /** The footer shown below the content while pulling up; replaces any earlier one. */
    public void setFooterView(View footer) {
        if (footerView != null) {
            // The old footer leaves the children first, for the same reason as the header.
            removeView(footerView);
        }
        footerView = footer;
        if (footer != null) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(footer, lp);
            footer.setVisibility(INVISIBLE);
        }
    }

    public boolean hasFooterView() {
        return footerView != null;
    }

    /** The view whose scroll position decides when a drag starts; the content child by default. */
    public void setRecyclerView(View view) {
        // Lets the scroll check use a view other than the direct content child, for example a list
        // nested inside it.
        this.scrollView = view;
    }

    public void attachRecyclerView(View view) {
        setRecyclerView(view);
    }

    public void bindScrollView(View view) {
        setRecyclerView(view);
    }

    /** false: pulling down does nothing. */
    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    /** false: pulling up does nothing. */
    public void setEnablePullUp(boolean enablePullUp) {
        this.enablePullUp = enablePullUp;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends a refresh (or any drag): the content goes back in place and the header rests. */
    public void finishRefresh() {
        // Cleared before animating, so setOffset resets the header when the offset reaches 0.
        refreshing = false;
        animateOffsetTo(0);
    }

    public void stopRefresh() {
        finishRefresh();
    }

    public void completeRefresh() {
        finishRefresh();
    }

    public void refreshComplete() {
        finishRefresh();
    }

    /** Puts everything back at rest at once, without animation. */
    public void resetDrag() {
        refreshing = false;
        dragging = false;
        // Jumps straight to 0, but an animation already running keeps updating the offset.
        setOffset(0);
    }

    public void resetPullState() {
        resetDrag();
    }

    public void resetState() {
        resetDrag();
    }

    private View getContentView() {
        // Returns the first child that is neither header nor footer, or null if there is none.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private View getScrollTarget() {
        return scrollView != null ? scrollView : getContentView();
    }

    private int headerTrigger() {
        // Before the first layout the height is 0, so the default trigger applies.
        return headerView != null && headerView.getHeight() > 0 ? headerView.getHeight() : defaultTrigger;
    }

    private int footerTrigger() {
        return footerView != null && footerView.getHeight() > 0 ? footerView.getHeight() : defaultTrigger;
    }

    private boolean canPullDown() {
        View target = getScrollTarget();
        // Direction -1 asks whether the target can still scroll toward its top; with no target the
        // scroll check is skipped.
        return refreshable && headerView != null && !refreshing
                && (target == null || !ViewCompat.canScrollVertically(target, -1));
    }

    private boolean canPullUp() {
        View target = getScrollTarget();
        // Pulling up needs somewhere to show its hints: a footer view or a target that shows them
        // itself.
        boolean hasHint = footerView != null || target instanceof SwichFooter || target instanceof DragHintView;
        return enablePullUp && hasHint && !refreshing
                && (target == null || !ViewCompat.canScrollVertically(target, 1));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            // Laid out just above the top edge, so a translation equal to its height brings it
            // fully into view.
            headerView.layout(0, -headerView.getMeasuredHeight(), right - left, 0);
        }
        if (footerView != null) {
            int h = bottom - top;
            // Placed just below the bottom edge and brought up by a negative translation.
            footerView.layout(0, h, right - left, h + footerView.getMeasuredHeight());
        }
        // Brings translations and visibility back in line with offset after each layout pass.
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Each new gesture starts undecided.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // For example, with a 24 px slop, a 30 px move down while the content is at its
                // top is taken over; the sign of dy decides which check applies.
                if (Math.abs(dy) > touchSlop && ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
                    dragging = true;
                    // Restarting lastY here keeps the slop distance out of the first step, so the
                    // content does not jump.
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Returning true keeps the later events of a gesture coming here when no child
                // took the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (animator != null) {
                    // A finger move stops a snap-back or open animation, so the offset follows the
                    // finger again.
                    animator.cancel();
                }
                float dy = (ev.getY() - lastY) * DRAG_RATE;
                lastY = ev.getY();
                // The cast truncates: offset 10 plus a 5 px finger move (dy 2.5) gives 12.
                int next = (int) (offset + dy);
                // The offset cannot change sign in one step: from 5, a finger move of -20 gives
                // next -5, and neither branch matches, so the content stops at 0.
                if (offset >= 0 && next > 0 && canPullDownOrDragging()) {
                    dragTo(next);
                } else if (offset <= 0 && next < 0 && (dragging || canPullUp())) {
                    dragTo(next);
                } else {
                    dragTo(0);
                }
                // After any handled move, later moves keep dragging without rechecking
                // canPullDown.
                dragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean canPullDownOrDragging() {
        return dragging || canPullDown();
    }

    /** Moves the content to the given offset and updates the header, footer and list hints. */
    public void dragTo(int newOffset) {
        setOffset(newOffset);
        // Only headers that implement DragHeader are told about the pull.
        if (newOffset > 0 && headerView instanceof DragHeader) {
            int trigger = headerTrigger();
            // For example, with a 150 px header, offset 160 shows the triggered state and offset
            // 100 shows the dragging state.
            if (newOffset >= trigger) {
                ((DragHeader) headerView).onTriggered();
            } else {
                ((DragHeader) headerView).onDrag(newOffset, trigger);
            }
        } else if (newOffset < 0) {
            // Only the scroll target gets pull-up hints; the footer view itself is only moved and
            // shown.
            boolean over = -newOffset >= footerTrigger();
            View target = getScrollTarget();
            if (target instanceof SwichFooter) {
                if (over) {
                    ((SwichFooter) target).showReleaseState();
                } else {
                    ((SwichFooter) target).showPullUpState();
                }
            } else if (target instanceof DragHintView) {
                if (over) {
                    ((DragHintView) target).showReleaseHint();
                } else {
                    ((DragHintView) target).showPullHint();
                }
            }
        }
    }

    /**
     * Ends a drag: past the header the layout stays open at the header's height and the listener
     * refreshes; past the footer the listener switches on; anything shorter goes back to rest.
     */
    public void release() {
        if (offset > 0) {
            // For example, with a 150 px header, releasing at 160 opens at 150 and refreshes,
            // while releasing at 100 snaps back to 0.
            if (offset >= headerTrigger()) {
                refreshing = true;
                // The layout stays open at the header's height until finishRefresh; if the header
                // has no height yet, it opens to the default trigger instead.
                animateOffsetTo(headerTrigger());
                if (headerView instanceof DragHeader) {
                    ((DragHeader) headerView).onRefreshing();
                }
                if (onDragListener != null) {
                    onDragListener.onDragUpOver();
                }
            } else {
                animateOffsetTo(0);
            }
        } else if (offset < 0) {
            // Worked out from the offset at release, before the snap-back animation changes it.
            boolean over = -offset >= footerTrigger();
            View target = getScrollTarget();
            if (over && target instanceof SwichFooter) {
                ((SwichFooter) target).showLoadingState();
            } else if (over && target instanceof DragHintView) {
                ((DragHintView) target).showLoadingHint();
            }
            // A pull-up always snaps back; the listener is called after the animation has started.
            animateOffsetTo(0);
            if (over && onDragListener != null) {
                onDragListener.onDragDownOver();
            }
        }
    }

    /**
     * There is only one animator, and each new animation or finger move cancels the previous one.
     */
    private ValueAnimator animator;

    private void animateOffsetTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        // With no distance to animate, setOffset still runs, so a header at 0 is reset.
        if (offset == target) {
            setOffset(target);
            return;
        }
        animator = ValueAnimator.ofInt(offset, target).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame goes through setOffset, so views and the header reset
                // follow it.
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        applyOffset();
        // The header resets only at rest and when no refresh is running, so its refreshing look
        // lasts until finishRefresh.
        if (offset == 0 && headerView instanceof DragHeader && !refreshing) {
            ((DragHeader) headerView).reset();
        }
    }

    private void applyOffset() {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (headerView != null) {
            // The header only moves down, and offset equal to its height brings it fully into
            // view.
            headerView.setTranslationY(Math.max(offset, 0));
            headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (footerView != null) {
            // The footer only moves up, following the content by the same distance.
            footerView.setTranslationY(Math.min(offset, 0));
            footerView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }

    public int getOffset() {
        return offset;
    }
}
