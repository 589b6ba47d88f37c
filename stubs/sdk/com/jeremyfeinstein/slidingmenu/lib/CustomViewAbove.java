// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, not served by any registry): a small working sliding menu; see README.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The content layer of a {@link SlidingMenu}. It is moved right by its offset (0 shut, the menu
 * width open) and follows horizontal drags: from anywhere in TOUCHMODE_FULLSCREEN, from near its
 * left edge in TOUCHMODE_MARGIN, never in TOUCHMODE_NONE. While the menu is open a tap on the
 * content shuts it and the content's own views get no touches. Released drags come to rest open
 * or shut by fling direction, or else by whether more than half of the menu shows.
 */
public class CustomViewAbove extends FrameLayout {

    private static final int SETTLE_DURATION_MS = 250;
    private static final int MARGIN_DP = 48;
    private static final int MIN_FLING_DP = 400;

    private final SlidingMenu mMenu;
    private final int mTouchSlop;
    private final int mMarginWidth;
    private final int mMinFling;

    private int mTouchMode = SlidingMenu.TOUCHMODE_MARGIN;
    private boolean mSlidingEnabled = true;

    private int mOffset;
    private boolean mOpen;
    private ValueAnimator mAnimator;

    // One gesture, in screen coordinates so that gestures handed over from other views fit too.
    private boolean mTracking;
    private boolean mDragging;
    private float mDownRawX;
    private float mDownRawY;
    private float mLastRawX;
    private int mDragStartOffset;
    private VelocityTracker mVelocityTracker;

    public CustomViewAbove(Context context, SlidingMenu menu) {
        super(context);
        mMenu = menu;
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        mMarginWidth = (int) (MARGIN_DP * density + 0.5f);
        mMinFling = (int) (MIN_FLING_DP * density + 0.5f);
    }

    void setTouchMode(int mode) {
        mTouchMode = mode;
    }

    void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    boolean isSlidingEnabled() {
        return mSlidingEnabled;
    }

    boolean isMenuOpen() {
        return mOpen;
    }

    int getOffset() {
        return mOffset;
    }

    /**
     * Takes a touch event that another view hands over, e.g. a horizontal drag that started in
     * the menu. The stream may begin with a move rather than a down.
     */
    public void a(MotionEvent ev) {
        handleTouch(ev, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startTracking(ev);
            // While the menu is open the content only answers to the menu.
            return mOpen;
        }
        if (!mTracking) {
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE && maybeStartDrag(ev)) {
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopTracking();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleTouch(ev, false);
    }

    private boolean handleTouch(MotionEvent ev, boolean handedOver) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startTracking(ev);
            return mOpen || dragAllowedFrom(ev);
        }
        if (!mTracking) {
            if (action != MotionEvent.ACTION_MOVE) {
                return false;
            }
            startTracking(ev);
        }
        trackVelocity(ev);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (handedOver && mSlidingEnabled) {
                        // The other view already decided that this gesture is a horizontal drag.
                        mDragging = true;
                        mDragStartOffset = mOffset;
                        mDownRawX = ev.getRawX();
                        cancelAnimation();
                    } else {
                        maybeStartDrag(ev);
                    }
                }
                if (mDragging) {
                    setOffset(clamp(mDragStartOffset + (int) (ev.getRawX() - mDownRawX)));
                }
                mLastRawX = ev.getRawX();
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    settleAfterDrag();
                } else if (mOpen && Math.abs(ev.getRawX() - mDownRawX) <= mTouchSlop) {
                    // A tap on the open content shuts the menu.
                    settle(false, true);
                }
                stopTracking();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle(mOffset > mMenu.getMenuWidth() / 2, true);
                }
                stopTracking();
                return true;
            default:
                return true;
        }
    }

    private void startTracking(MotionEvent ev) {
        mTracking = true;
        mDragging = false;
        mDownRawX = ev.getRawX();
        mDownRawY = ev.getRawY();
        mLastRawX = mDownRawX;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = VelocityTracker.obtain();
        trackVelocity(ev);
    }

    private void stopTracking() {
        mTracking = false;
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker != null) {
            // Raw coordinates, so that events handed over from other views fit the same track.
            MotionEvent copy = MotionEvent.obtain(ev);
            copy.setLocation(ev.getRawX(), ev.getRawY());
            mVelocityTracker.addMovement(copy);
            copy.recycle();
        }
    }

    /** Whether a drag may start where this gesture went down. */
    private boolean dragAllowedFrom(MotionEvent down) {
        if (!mSlidingEnabled) {
            return false;
        }
        if (mOpen) {
            return true;
        }
        switch (mTouchMode) {
            case SlidingMenu.TOUCHMODE_FULLSCREEN:
                return true;
            case SlidingMenu.TOUCHMODE_MARGIN:
                return down.getX() <= mMarginWidth;
            default:
                return false;
        }
    }

    private boolean maybeStartDrag(MotionEvent ev) {
        if (!mSlidingEnabled) {
            return false;
        }
        float dx = ev.getRawX() - mDownRawX;
        float dy = ev.getRawY() - mDownRawY;
        if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        boolean allowed;
        if (mOpen) {
            allowed = dx < 0;
        } else if (dx <= 0) {
            allowed = false;
        } else if (mTouchMode == SlidingMenu.TOUCHMODE_FULLSCREEN) {
            allowed = true;
        } else if (mTouchMode == SlidingMenu.TOUCHMODE_MARGIN) {
            int[] loc = new int[2];
            getLocationOnScreen(loc);
            allowed = mDownRawX - loc[0] <= mMarginWidth;
        } else {
            allowed = false;
        }
        if (allowed) {
            mDragging = true;
            mDragStartOffset = mOffset;
            // The drag starts from here, so the content does not jump by the slop.
            mDownRawX = ev.getRawX();
            cancelAnimation();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return allowed;
    }

    private void settleAfterDrag() {
        float velocity = 0;
        if (mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000);
            velocity = mVelocityTracker.getXVelocity();
        }
        boolean open;
        if (Math.abs(velocity) >= mMinFling) {
            open = velocity > 0;
        } else {
            open = mOffset > mMenu.getMenuWidth() / 2;
        }
        settle(open, true);
    }

    /** Moves the content to rest open or shut, and tells the listeners if that changed. */
    void settle(final boolean open, boolean animate) {
        cancelAnimation();
        int target = open ? mMenu.getMenuWidth() : 0;
        if (!animate || mOffset == target) {
            setOffset(target);
            setOpen(open);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(SETTLE_DURATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setOpen(open);
                }
            }
        });
        mAnimator.start();
    }

    void onMenuWidthChanged() {
        if (mOpen && (mAnimator == null || !mAnimator.isRunning())) {
            setOffset(mMenu.getMenuWidth());
        }
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void setOpen(boolean open) {
        if (mOpen != open) {
            mOpen = open;
            mMenu.dispatchStateChanged(open);
        }
    }

    private int clamp(int offset) {
        return Math.max(0, Math.min(mMenu.getMenuWidth(), offset));
    }

    private void setOffset(int offset) {
        mOffset = offset;
        setTranslationX(offset);
        mMenu.updateBehind(offset);
    }
}
