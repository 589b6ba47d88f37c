/*
 * Stacks two children vertically and lets the user drag between them by scrolling this layout's
 * own content, from scrollY 0 showing the top child up to mScrollMaxLenght, the bottom child's
 * height. onInterceptTouchEvent takes over a vertical drag only once the visible child's scroll
 * target is at its edge. onTouchEvent then moves the content with the finger and, on release,
 * starts a Scroller animation toward one end. computeScroll steps that animation and, when it
 * ends, updates currentViewIndex and currentDragState and tells the listeners.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class DragLayout extends FrameLayout {

    /**
     * Time in milliseconds for a settle over the full range; shorter distances get a proportional
     * share, see scrollBottom.
     */
    public static final int ANIM_DURATION = 800;
    /**
     * Default fraction of the scroll range a drag must pass before a release settles on the other
     * child.
     */
    public static final float DEFAULT_SCROLL_THRESHOLD = 0.2f;

    /**
     * Scroll range in pixels, set in onLayout to the bottom child's height; it is zero until the
     * first layout.
     */
    protected int mScrollMaxLenght;
    /**
     * topView and bottomView are the first two children; the scroll views, when set, replace them
     * in the edge checks of onInterceptTouchEvent.
     */
    protected View topView, bottomView, topScrollView, bottomScrollView;

    /**
     * Drag states are resting at the top, dragged far enough to settle at the bottom, dragged far
     * enough to settle at the top, and resting at the bottom.
     */
    public static final int DRAG_STATE_TOP = 1;
    public static final int DRAG_STATE_TO_BOTTOM = 2;
    public static final int DRAG_STATE_TO_TOP = 3;
    public static final int DRAG_STATE_BOTTOM = 4;

    public static final int VIEW_INDEX_TOP = 0;
    public static final int VIEW_INDEX_BOTTOM = 1;

    protected OnViewIndexChangedListener onViewIndexChangedListener;
    protected OnDragStateChangedListener onDragStateChangedListener;

    /**
     * Changed only by notifyViewIndexChange, which computeScroll calls after an animation ends, so
     * it keeps the old index while a drag or settle is running.
     */
    protected int currentViewIndex = VIEW_INDEX_TOP;
    protected int currentDragState = DRAG_STATE_TOP;

    /**
     * lastY is the previous event's y, used for per-event deltas; downY is the press position,
     * used to compare the total drag against the touch slop.
     */
    protected int lastY;
    protected int downY;

    protected Scroller mScroller;
    protected int mTouchSlop;

    private float mScrollThreshold = DEFAULT_SCROLL_THRESHOLD;

    public DragLayout(Context context) {
        super(context);
        init();
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        // Drags shorter than this platform slop are left to the children.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mScroller = new Scroller(getContext());
    }

    @Override
    protected void onFinishInflate() {
        // Children are taken by index, so the top view must be declared first and the bottom view
        // second.
        topView = getChildAt(VIEW_INDEX_TOP);
        bottomView = getChildAt(VIEW_INDEX_BOTTOM);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both positions start here; onTouchEvent computes its first delta from this
                // lastY.
                downY = lastY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int currY = (int) ev.getY();
                if (currentViewIndex == VIEW_INDEX_TOP) {
                    // dy < 0
                    if (currY - downY < -mTouchSlop) {
                        // Top child showing and finger moved up past the slop: take the gesture
                        // only if the scroll target is at the end of its first child, e.g. a 2000
                        // px child in a 1200 px view must be at scrollY 800 or more; a target that
                        // is not a ViewGroup is never intercepted here.
                        View touch = topScrollView != null ? topScrollView : topView;
                        if (touch instanceof ViewGroup) {
                            View child = ((ViewGroup) touch).getChildAt(0);
                            if (touch.getScrollY() >= (child.getHeight() - touch.getHeight())) {
                                return true;
                            }
                        }
                    }
                } else if (currentViewIndex == VIEW_INDEX_BOTTOM) {
                    // dy > 0
                    if (currY - downY > mTouchSlop) {
                        // Bottom child showing and finger moved down past the slop: take the
                        // gesture only when the scroll target is at scrollY 0, so it keeps its own
                        // scrolling until it reaches its top.
                        View touch = bottomScrollView != null ? bottomScrollView : bottomView;
                        if (touch != null && touch.getScrollY() == 0) {
                            return true;
                        }
                    }
                }
                break;
        }
        // In every other case FrameLayout's default applies and the children keep the events.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            // On release pick the end to settle at: with mScrollMaxLenght 1000 and threshold 0.2,
            // from the top child any scrollY above 200 goes to the bottom, and from the bottom
            // child any scrollY below 800 goes back to the top.
            case MotionEvent.ACTION_UP:
                if (currentViewIndex == VIEW_INDEX_TOP) {
                    if (getScrollY() > (mScrollMaxLenght * mScrollThreshold)) {
                        scrollBottom();
                    } else {
                        scrollTop();
                    }
                } else if (currentViewIndex == VIEW_INDEX_BOTTOM) {
                    if (getScrollY() < (mScrollMaxLenght * (1.0f - mScrollThreshold))) {
                        scrollTop();
                    } else {
                        scrollBottom();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:

                int currY = (int) ev.getY();
                // Moving the finger up gives a positive dy and scrolls further toward the bottom
                // child.
                final int dy = lastY - currY;
                lastY = currY;

                // Clamp to 0..mScrollMaxLenght so the content never scrolls past either child.
                int sy = getScrollY() + dy;
                if (sy < 0) {
                    sy = 0;
                } else if (sy > mScrollMaxLenght) {
                    sy = mScrollMaxLenght;
                }
                scrollTo(0, sy);

                // Report the state a release would produce right now, using the same thresholds as
                // ACTION_UP; notifyDragStateChange drops repeats.
                if (currentViewIndex == VIEW_INDEX_TOP) {
                    if (sy > (mScrollMaxLenght * mScrollThreshold)) {
                        notifyDragStateChange(DRAG_STATE_TO_BOTTOM);
                    } else {
                        notifyDragStateChange(DRAG_STATE_TOP);
                    }
                } else if (currentViewIndex == VIEW_INDEX_BOTTOM) {
                    if (sy < (mScrollMaxLenght * (1.0f - mScrollThreshold))) {
                        notifyDragStateChange(DRAG_STATE_TO_TOP);
                    } else {
                        notifyDragStateChange(DRAG_STATE_BOTTOM);
                    }
                }
                break;
        }

        // The event is always consumed, so the rest of the gesture stays with this layout once it
        // has it.
        return true;
    }

    /**
     * Records the state and calls the listener only when it differs from the current one, so
     * listeners see each change once.
     */
    protected void notifyDragStateChange(int state) {
        if (currentDragState != state) {
            currentDragState = state;
            if (onDragStateChangedListener != null) {
                onDragStateChangedListener.onDragStateChanged(state);
            }
        }
    }

    public interface OnDragStateChangedListener {
        public void onDragStateChanged(int state);
    }

    public OnDragStateChangedListener getOnDragStateChangedListener() {
        return onDragStateChangedListener;
    }

    public void setOnDragStateChangedListener(OnDragStateChangedListener onDragStateChangedListener) {
        this.onDragStateChangedListener = onDragStateChangedListener;
    }

    /**
     * Same pattern as notifyDragStateChange, for the visible child index.
     */
    protected void notifyViewIndexChange(int i) {
        if (currentViewIndex != i) {
            currentViewIndex = i;
            if (onViewIndexChangedListener != null) {
                onViewIndexChangedListener.onViewIndexChanged(i);
            }
        }
    }

    public interface OnViewIndexChangedListener {
        public void onViewIndexChanged(int index);
    }

    public OnViewIndexChangedListener getOnViewIndexChangedListener() {
        return onViewIndexChangedListener;
    }

    public void setOnViewIndexChangedListener(
            OnViewIndexChangedListener onViewIndexChangedListener) {
        this.onViewIndexChangedListener = onViewIndexChangedListener;
    }

    protected void scrollBottom() {
        // Duration scales with distance: with range 1000 and scrollY 400, dy is 600 and the
        // duration 600 * 800 / 1000 = 480 ms; a zero range gives 0 instead of dividing by zero.
        int dy = mScrollMaxLenght - getScrollY();
        int duration = mScrollMaxLenght == 0 ? 0 : Math.abs(dy) * ANIM_DURATION / mScrollMaxLenght;
        mScroller.startScroll(0, getScrollY(), 0, dy, duration);
        // The invalidate leads to computeScroll, which drives the animation frame by frame.
        postInvalidate();
    }

    protected void scrollTop() {
        // Mirror of scrollBottom toward scrollY 0; from scrollY 250 with range 1000 the animation
        // takes 200 ms.
        int dy = 0 - getScrollY();
        int duration = mScrollMaxLenght == 0 ? 0 : Math.abs(dy) * ANIM_DURATION / mScrollMaxLenght;
        mScroller.startScroll(0, getScrollY(), 0, dy, duration);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset turns false once the animation is done, so frames stop after the
        // final step.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            // The resting position decides the index: exactly 0 means the top child, anything else
            // the bottom one.
            if (mScroller.isFinished()) {
                if (getScrollY() == 0) {
                    notifyViewIndexChange(VIEW_INDEX_TOP);
                    notifyDragStateChange(DRAG_STATE_TOP);
                } else {
                    notifyViewIndexChange(VIEW_INDEX_BOTTOM);
                    notifyDragStateChange(DRAG_STATE_BOTTOM);
                }
            }
        }
    }

    /**
     * Sets the bottom child's top margin, which onLayout adds as a gap below the top child;
     * setLayoutParams brings the new layout.
     */
    public void offsetBottom(int offset) {
        LayoutParams layout = (LayoutParams) bottomView.getLayoutParams();
        layout.topMargin = offset;
        bottomView.setLayoutParams(layout);
    }

    public float getScrollThreshold() {
        return mScrollThreshold;
    }

    public void setScrollThreshold(float scrollThreshold) {
        if (scrollThreshold >= 1.0f || scrollThreshold <= 0) {
            throw new IllegalArgumentException("Threshold value should be between 0 and 1.0");
        }
        mScrollThreshold = scrollThreshold;
    }

    public int getCurrentViewIndex() {
        return currentViewIndex;
    }

    /**
     * Only starts the animation; getCurrentViewIndex keeps the old index until computeScroll sees
     * it finish. Any index other than VIEW_INDEX_TOP scrolls to the bottom.
     */
    public void setCurrentViewIndex(int index) {
        if(currentViewIndex != index){
            if (index == VIEW_INDEX_TOP) {
                scrollTop();
            } else {
                scrollBottom();
            }
        }
    }

    public int getCurrentDragState() {
        return currentDragState;
    }

    public View getTopScrollView() {
        return topScrollView;
    }

    public void setTopScrollView(View topScrollView) {
        this.topScrollView = topScrollView;
    }

    public View getBottomScrollView() {
        return bottomScrollView;
    }

    public void setBottomScrollView(View bottomScrollView) {
        this.bottomScrollView = bottomScrollView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both children are placed at the left edge at their measured sizes, with no gravity and
        // no other margins; the bottom one starts right under the top one plus its top margin.
        topView.layout(0, 0, topView.getMeasuredWidth(), topView.getMeasuredHeight());
        int bottomTop = topView.getMeasuredHeight()
                + ((LayoutParams) bottomView.getLayoutParams()).topMargin;
        bottomView.layout(0, bottomTop, bottomView.getMeasuredWidth(), bottomTop
                + bottomView.getMeasuredHeight());

        // getHeight already reflects the layout just made, so the scroll range equals the bottom
        // child's height.
        mScrollMaxLenght = bottomView.getHeight();
    }

}
