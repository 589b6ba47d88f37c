/*
 * Hosts an activity's content and, through SwipeDragHelper and the inner ViewDragCallback, lets
 * the user drag it away from a tracked edge. When a release is a fling toward the open side, or
 * comes after passing the threshold, the content settles off screen and the activity finishes. The
 * helper moves the content and calls back to clamp it, report its position and release it. The
 * callback stores the offset in mContentLeft/mContentTop, which onLayout reapplies, and stores
 * mScrollPercent, from which computeScroll derives the scrim opacity that drawChild uses. A drag
 * can only capture mContentView, so attachToActivity must run first.
 */
package com.base.ib.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content so that a drag from the left edge slides the page away and finishes
 * the activity. attachToActivity moves the decor view's content into this layout.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * These mirror the helper's bits, so flags pass straight through to it; EDGE_ALL here leaves
     * out the helper's EDGE_TOP.
     */
    public static final int EDGE_LEFT = SwipeDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = SwipeDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = SwipeDragHelper.EDGE_BOTTOM;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;

    public static final int STATE_IDLE = SwipeDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = SwipeDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = SwipeDragHelper.STATE_SETTLING;

    /** Past this share of the width a release finishes the activity. */
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
    /**
     * Scaled by density in the constructor; at density 2 the minimum is 800 px/s.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dips per second
    /**
     * drawScrim scales this color's alpha byte by mScrimOpacity and keeps its RGB part.
     */
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;
    private static final int FULL_ALPHA = 255;
    /**
     * Extra pixels past width plus shadow, so a settle to the off-screen target gives
     * mScrollPercent above 1 and finishes the activity.
     */
    private static final int OVERSCROLL_DISTANCE = 10;
    /**
     * Converted to pixels with rounding in the constructor. It becomes the default shadows'
     * intrinsic size, which feeds both the settle target and the percent denominator.
     */
    private static final int SHADOW_WIDTH = 12; // dp

    /**
     * The set of edges a drag may start from; mTrackingEdge holds the single edge of the current
     * gesture.
     */
    private int mEdgeFlag;
    private float mScrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    private Activity mActivity;
    private boolean mEnable = true;
    private View mContentView;
    private SwipeDragHelper mDragHelper;
    /**
     * Offset divided by content size plus shadow: 0 at rest, and 1 or more finishes the activity
     * in onViewPositionChanged.
     */
    private float mScrollPercent;
    /**
     * Reapplied by onLayout, so a layout pass during a drag keeps the content where the user moved
     * it.
     */
    private int mContentLeft;
    private int mContentTop;
    private List<SwipeListener> mListeners;
    private Drawable mShadowLeft;
    private Drawable mShadowRight;
    private Drawable mShadowBottom;
    private float mScrimOpacity;
    private int mScrimColor = DEFAULT_SCRIM_COLOR;
    /**
     * True only while onLayout runs; requestLayout checks it.
     */
    private boolean mInLayout;
    private final Rect mTmpRect = new Rect();
    private int mTrackingEdge;

    public interface SwipeListener {
        /**
         * @param state one of STATE_IDLE, STATE_DRAGGING, STATE_SETTLING
         */
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        /** The drag passed the threshold; a release now finishes the activity. */
        void onScrollOverThreshold();
    }

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The helper must exist before setEdgeTrackingEnabled at the end of this constructor,
        // which forwards to it.
        mDragHelper = SwipeDragHelper.create(this, new ViewDragCallback());

        final float density = getResources().getDisplayMetrics().density;
        final float minVel = MIN_FLING_VELOCITY * density;
        mDragHelper.setMinVelocity(minVel);
        // The maximum fling speed is twice the minimum; at density 2 that is 800 and 1600 px/s.
        // releaseViewForPointerUp clamps release speeds to this band.
        mDragHelper.setMaxVelocity(minVel * 2f);

        // Rounded to the nearest pixel; at density 3, 36.5 becomes 36.
        int shadowWidth = (int) (SHADOW_WIDTH * density + 0.5f);
        mShadowLeft = shadow(GradientDrawable.Orientation.RIGHT_LEFT, shadowWidth, 0);
        mShadowRight = shadow(GradientDrawable.Orientation.LEFT_RIGHT, shadowWidth, 0);
        mShadowBottom = shadow(GradientDrawable.Orientation.TOP_BOTTOM, 0, shadowWidth);
        setEdgeTrackingEnabled(EDGE_LEFT);
    }

    private static Drawable shadow(GradientDrawable.Orientation orientation, int width, int height) {
        // Each gradient starts with its darker color at the side that touches the content and
        // fades outward.
        GradientDrawable d = new GradientDrawable(orientation, new int[]{0x33000000, 0x00000000});
        d.setSize(width, height);
        return d;
    }

    /**
     * Sets the view that is dragged; attachToActivity does this with the decor view's content.
     */
    private void setContentView(View view) {
        mContentView = view;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnableGesture() {
        return mEnable;
    }

    /**
     * @param edgeFlags a combination of EDGE_LEFT, EDGE_RIGHT and EDGE_BOTTOM
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
        // Forwarded so the helper records edge touches against the same set.
        mDragHelper.setEdgeTrackingEnabled(mEdgeFlag);
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    public void setEdgeSize(int size) {
        mDragHelper.setEdgeSize(size);
    }

    public void addSwipeListener(SwipeListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<SwipeListener>();
        }
        mListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        if (mListeners == null) {
            return;
        }
        mListeners.remove(listener);
    }

    public void setScrollThresHold(float threshold) {
        // Both bounds are exclusive; 0 and 1 are rejected.
        if (threshold >= 1.0f || threshold <= 0) {
            throw new IllegalArgumentException("Threshold value should be between 0 and 1.0");
        }
        mScrollThreshold = threshold;
    }

    public void setShadow(Drawable shadow, int edgeFlag) {
        // Only the first matching bit, in the order left, right, bottom, is used, so a combined
        // flag replaces only the left shadow.
        if ((edgeFlag & EDGE_LEFT) != 0) {
            mShadowLeft = shadow;
        } else if ((edgeFlag & EDGE_RIGHT) != 0) {
            mShadowRight = shadow;
        } else if ((edgeFlag & EDGE_BOTTOM) != 0) {
            mShadowBottom = shadow;
        }
        invalidate();
    }

    /**
     * Slides the content out to the right (or the tracked edge's side) and finishes the activity.
     */
    public void scrollToFinishActivity() {
        // Without content (not yet attached) the activity finishes at once, with no animation.
        if (mContentView == null) {
            if (mActivity != null) {
                mActivity.finish();
            }
            return;
        }
        final int childWidth = mContentView.getWidth();
        final int childHeight = mContentView.getHeight();

        int left = 0, top = 0;
        if ((mEdgeFlag & EDGE_LEFT) != 0) {
            // With width 1080 and shadow 36, left is 1126, so mScrollPercent reaches 1126/1116,
            // above 1, and finishes the activity when the slide ends.
            left = childWidth + mShadowLeft.getIntrinsicWidth() + OVERSCROLL_DISTANCE;
            mTrackingEdge = EDGE_LEFT;
        } else if ((mEdgeFlag & EDGE_RIGHT) != 0) {
            left = -childWidth - mShadowRight.getIntrinsicWidth() - OVERSCROLL_DISTANCE;
            mTrackingEdge = EDGE_RIGHT;
        } else if ((mEdgeFlag & EDGE_BOTTOM) != 0) {
            // The bottom edge slides the content upward, so its target top is negative.
            top = -childHeight - mShadowBottom.getIntrinsicHeight() - OVERSCROLL_DISTANCE;
            mTrackingEdge = EDGE_BOTTOM;
        }

        // smoothSlideViewTo returns false when the content already sits at the target; in that
        // case finish directly.
        if (mDragHelper.smoothSlideViewTo(mContentView, left, top)) {
            invalidate();
        } else if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    public void scrollToFinish() {
        scrollToFinishActivity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        // An ArrayIndexOutOfBoundsException from the helper's pointer arrays is taken as not
        // intercepting.
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mInLayout = true;
        if (mContentView != null) {
            // The content is placed at the stored drag offset with its measured size; without
            // content the layout falls back to FrameLayout.
            mContentView.layout(mContentLeft, mContentTop,
                    mContentLeft + mContentView.getMeasuredWidth(),
                    mContentTop + mContentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
        mInLayout = false;
    }

    @Override
    public void requestLayout() {
        // Requests made while onLayout runs are dropped, so laying out the content does not
        // schedule another pass.
        if (!mInLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final boolean drawContent = child == mContentView;
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // The shadow and scrim are drawn only over the content child, only while dragging or
        // settling, and only while some opacity remains.
        if (mScrimOpacity > 0 && drawContent
                && mDragHelper.getViewDragState() != SwipeDragHelper.STATE_IDLE) {
            drawShadow(canvas, child);
            drawScrim(canvas, child);
        }
        return ret;
    }

    private void drawScrim(Canvas canvas, View child) {
        // With the default alpha of 153 and opacity 0.5, the scrim alpha becomes 76.
        final int baseAlpha = (mScrimColor & 0xff000000) >>> 24;
        final int alpha = (int) (baseAlpha * mScrimOpacity);
        final int color = alpha << 24 | (mScrimColor & 0xffffff);

        if ((mTrackingEdge & EDGE_LEFT) != 0) {
            // Clipping limits the scrim to the strip the content has uncovered, which for the left
            // edge lies between the parent's left and the content's left.
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
        } else if ((mTrackingEdge & EDGE_RIGHT) != 0) {
            canvas.clipRect(child.getRight(), 0, getRight(), getHeight());
        } else if ((mTrackingEdge & EDGE_BOTTOM) != 0) {
            // For the bottom edge the content moves up, so the uncovered strip runs from its
            // bottom down to the layout's height.
            canvas.clipRect(child.getLeft(), child.getBottom(), getRight(), getHeight());
        }
        canvas.drawColor(color);
    }

    private void drawShadow(Canvas canvas, View child) {
        final Rect childRect = mTmpRect;
        child.getHitRect(childRect);

        // Shadows follow mEdgeFlag rather than the tracked edge, and fade with the scrim as the
        // content leaves.
        if ((mEdgeFlag & EDGE_LEFT) != 0) {
            mShadowLeft.setBounds(childRect.left - mShadowLeft.getIntrinsicWidth(), childRect.top,
                    childRect.left, childRect.bottom);
            mShadowLeft.setAlpha((int) (mScrimOpacity * FULL_ALPHA));
            mShadowLeft.draw(canvas);
        }

        if ((mEdgeFlag & EDGE_RIGHT) != 0) {
            mShadowRight.setBounds(childRect.right, childRect.top,
                    childRect.right + mShadowRight.getIntrinsicWidth(), childRect.bottom);
            mShadowRight.setAlpha((int) (mScrimOpacity * FULL_ALPHA));
            mShadowRight.draw(canvas);
        }

        if ((mEdgeFlag & EDGE_BOTTOM) != 0) {
            mShadowBottom.setBounds(childRect.left, childRect.bottom, childRect.right,
                    childRect.bottom + mShadowBottom.getIntrinsicHeight());
            mShadowBottom.setAlpha((int) (mScrimOpacity * FULL_ALPHA));
            mShadowBottom.draw(canvas);
        }
    }

    /**
     * Moves the decor view's first child into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // The theme's window background is copied onto the moved content, so the area behind it is
        // covered when it moves.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowBackground
        });
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is cast to ViewGroup.
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // The child is removed from the decor before being added here, because a view can have
        // only one parent; this layout then takes its place in the decor.
        decor.removeView(decorChild);
        addView(decorChild);
        setContentView(decorChild);
        decor.addView(this);
    }

    @Override
    public void computeScroll() {
        // Refreshed every frame; a percent of 0.25 gives opacity 0.75.
        mScrimOpacity = 1 - mScrollPercent;
        // Passing true makes the helper post its switch to idle instead of calling back in the
        // middle of drawing.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class ViewDragCallback extends SwipeDragHelper.Callback {
        /**
         * Arms onScrollOverThreshold so it fires once per crossing. It is re-armed on an edge
         * touch or when the drag falls back under the threshold.
         */
        private boolean mIsScrollOverValid;

        @Override
        public boolean tryCaptureView(View view, int i) {
            // A capture is possible only for a pointer that went down within a tracked edge.
            boolean ret = mDragHelper.isEdgeTouched(mEdgeFlag, i);
            if (ret) {
                if (mDragHelper.isEdgeTouched(EDGE_LEFT, i)) {
                    mTrackingEdge = EDGE_LEFT;
                } else if (mDragHelper.isEdgeTouched(EDGE_RIGHT, i)) {
                    mTrackingEdge = EDGE_RIGHT;
                } else if (mDragHelper.isEdgeTouched(EDGE_BOTTOM, i)) {
                    mTrackingEdge = EDGE_BOTTOM;
                }
                if (mListeners != null && !mListeners.isEmpty()) {
                    for (SwipeListener listener : mListeners) {
                        listener.onEdgeTouch(mTrackingEdge);
                    }
                }
                mIsScrollOverValid = true;
            }
            boolean directionCheck = false;
            // For a left or right edge the capture is refused once the pointer has passed the slop
            // vertically; a bottom edge refuses horizontal movement. EDGE_ALL skips the check, and
            // any other combination leaves the check false, so nothing is captured.
            if (mEdgeFlag == EDGE_LEFT || mEdgeFlag == EDGE_RIGHT) {
                directionCheck = !mDragHelper.checkTouchSlop(SwipeDragHelper.DIRECTION_VERTICAL, i);
            } else if (mEdgeFlag == EDGE_BOTTOM) {
                directionCheck = !mDragHelper.checkTouchSlop(SwipeDragHelper.DIRECTION_HORIZONTAL, i);
            } else if (mEdgeFlag == EDGE_ALL) {
                directionCheck = true;
            }
            // Precedence makes this (view == mContentView) && (ret & directionCheck); both flags
            // are evaluated.
            return view == mContentView && ret & directionCheck;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Returns flag bits (1, 2 or 3), not pixels. The helper treats any positive value as
            // draggable, and a settle without velocity divides by this small range, so it reaches
            // the 600 ms cap.
            return mEdgeFlag & (EDGE_LEFT | EDGE_RIGHT);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // Nonzero (8) only when the bottom edge is enabled.
            return mEdgeFlag & EDGE_BOTTOM;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if ((mTrackingEdge & EDGE_LEFT) != 0) {
                // Left 558 with width 1080 and shadow 36 gives 0.5.
                mScrollPercent = Math.abs((float) left
                        / (mContentView.getWidth() + mShadowLeft.getIntrinsicWidth()));
            } else if ((mTrackingEdge & EDGE_RIGHT) != 0) {
                mScrollPercent = Math.abs((float) left
                        / (mContentView.getWidth() + mShadowRight.getIntrinsicWidth()));
            } else if ((mTrackingEdge & EDGE_BOTTOM) != 0) {
                mScrollPercent = Math.abs((float) top
                        / (mContentView.getHeight() + mShadowBottom.getIntrinsicHeight()));
            }
            mContentLeft = left;
            mContentTop = top;
            invalidate();
            // Falling back under the threshold re-arms the notice.
            if (mScrollPercent < mScrollThreshold && !mIsScrollOverValid) {
                mIsScrollOverValid = true;
            }
            // Fires only while the user is dragging, not while the content settles.
            if (mListeners != null && !mListeners.isEmpty()
                    && mDragHelper.getViewDragState() == STATE_DRAGGING
                    && mScrollPercent >= mScrollThreshold && mIsScrollOverValid) {
                mIsScrollOverValid = false;
                for (SwipeListener listener : mListeners) {
                    listener.onScrollOverThreshold();
                }
            }

            // Fully off screen: finish with no window transition.
            if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            final int childWidth = releasedChild.getWidth();
            final int childHeight = releasedChild.getHeight();

            int left = 0, top = 0;
            if ((mTrackingEdge & EDGE_LEFT) != 0) {
                // Parsed as xvel > 0 || (xvel == 0 && percent > threshold). At percent 0.4 with
                // threshold 0.3 and no speed it goes off; a leftward fling of -900 returns it to
                // 0.
                left = xvel > 0 || xvel == 0 && mScrollPercent > mScrollThreshold ? childWidth
                        + mShadowLeft.getIntrinsicWidth() + OVERSCROLL_DISTANCE : 0;
            } else if ((mTrackingEdge & EDGE_RIGHT) != 0) {
                left = xvel < 0 || xvel == 0 && mScrollPercent > mScrollThreshold ? -(childWidth
                        + mShadowRight.getIntrinsicWidth() + OVERSCROLL_DISTANCE) : 0;
            } else if ((mTrackingEdge & EDGE_BOTTOM) != 0) {
                top = yvel < 0 || yvel == 0 && mScrollPercent > mScrollThreshold ? -(childHeight
                        + mShadowBottom.getIntrinsicHeight() + OVERSCROLL_DISTANCE) : 0;
            }

            // Allowed only here, because the helper throws outside onViewReleased.
            mDragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int ret = 0;
            if ((mTrackingEdge & EDGE_LEFT) != 0) {
                // A left-edge drag keeps left within 0 to the child's width.
                ret = Math.min(child.getWidth(), Math.max(left, 0));
            } else if ((mTrackingEdge & EDGE_RIGHT) != 0) {
                // A right-edge drag keeps left within minus the width to 0.
                ret = Math.min(0, Math.max(left, -child.getWidth()));
            }
            return ret;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int ret = 0;
            if ((mTrackingEdge & EDGE_BOTTOM) != 0) {
                // A bottom-edge drag keeps top within minus the height to 0, so the content moves
                // up.
                ret = Math.min(0, Math.max(top, -child.getHeight()));
            }
            return ret;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            if (mListeners != null && !mListeners.isEmpty()) {
                for (SwipeListener listener : mListeners) {
                    // Each state is reported with the current percent.
                    listener.onScrollStateChange(state, mScrollPercent);
                }
            }
        }
    }
}
