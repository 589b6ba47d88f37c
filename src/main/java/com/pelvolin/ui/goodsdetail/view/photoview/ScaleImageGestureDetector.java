/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on one OnGestureListener. Each
 * event passed to onTouchEvent goes first to a platform ScaleGestureDetector, which reports pinch
 * factors and focus points. Next the tracked pointer is updated, and then handleFlingGesture
 * measures that pointer's motion against the touch slop and, on release, its fling speed. The
 * tracked pointer's index, the last touch point, the dragging flag and a VelocityTracker live in
 * fields shared across calls, so events must arrive in their real order, starting with
 * ACTION_DOWN. A listener must be set before gestures arrive, because callbacks are made on it
 * directly.
 */
package com.pelvolin.ui.goodsdetail.view.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class ScaleImageGestureDetector {
    /**
     * Marks that no pointer is tracked; it is set on UP and CANCEL, and while it holds, the index
     * lookup falls back to pointer id 0.
     */
    private static final int INVALID_POINTER_ID = -1;
    protected final ScaleGestureDetector mDetector;

    /**
     * Non-null only from ACTION_DOWN until the next UP or CANCEL recycles it.
     */
    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;

    private float mLastTouchX;
    private float mLastTouchY;
    private final float mTouchSlop;
    private final float mMinimumVelocity;

    /**
     * Index of the tracked pointer within the current event. It is recomputed at the end of every
     * onTouchEvent because pointer indices can shift between events while ids stay fixed.
     */
    private int mActivePointerIndex = 0;
    private int mActivePointerId = INVALID_POINTER_ID;
    protected OnGestureListener mListener;

    public interface OnGestureListener {
        void onDrag(float dx, float dy);

        void onFling(float startX, float startY, float velocityX,
                     float velocityY);

        void onScale(float scaleFactor, float focusX, float focusY);

    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.mListener = listener;
    }

    public ScaleImageGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration
                .get(context);
        // Scaled for screen density; this is the fling threshold, in pixels per second, compared
        // on ACTION_UP.
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();

        mDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scaleFactor = detector.getScaleFactor();

                        // A bad factor is dropped; returning false tells the platform detector the
                        // event was not handled, so it keeps accumulating span change until a
                        // later call is handled.
                        if (Float.isNaN(scaleFactor)
                                || Float.isInfinite(scaleFactor))
                            return false;
                        mListener.onScale(scaleFactor,
                                detector.getFocusX(), detector.getFocusY());
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        // Returning true lets the detector go on to deliver onScale calls for this
                        // gesture.
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                    }
                });

    }


    /**
     * X of the active (currently dragging) pointer, falling back to the
     * first pointer if its index is not valid.
     */
    float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(mActivePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(mActivePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean isScaling() {
        return mDetector.isInProgress();
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {

        // The scale detector sees every event first, including pointer-down and pointer-up, so
        // pinch tracking runs independently of the drag logic below.
        mDetector.onTouchEvent(ev);

        // Masking strips the pointer index bits, so ACTION_POINTER_UP matches whichever finger
        // lifts.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mActivePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    // Resetting the last point to the new pointer's position keeps the next MOVE
                    // delta from jumping by the distance between the two fingers.
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                }
                break;
        }
        // After UP or CANCEL the id is invalid, so the lookup uses pointer id 0; findPointerIndex
        // returns -1 if no pointer has that id, and getActiveX and getActiveY then fall back to
        // the first pointer.
        mActivePointerIndex = ev.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
        handleFlingGesture(ev);
        // Always true, so a caller that returns this result keeps receiving the gesture's later
        // events.
        return true;
    }

    private void handleFlingGesture(MotionEvent ev){
        // Switches on the unmasked action, so only DOWN, MOVE, CANCEL and UP are handled here;
        // pointer-down and pointer-up codes reach no case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A fresh tracker for each gesture; it is recycled on CANCEL or UP.
                mVelocityTracker = VelocityTracker.obtain();
                if (null != mVelocityTracker) {
                    mVelocityTracker.addMovement(ev);
                }

                mLastTouchX = getActiveX(ev);
                mLastTouchY = getActiveY(ev);
                mIsDragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                // Deltas are measured from the last point at which a drag was reported, or from
                // the DOWN point before the first drag.
                final float dx = x - mLastTouchX, dy = y - mLastTouchY;

                if (!mIsDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                }

                // Until the slop is passed, the last point stays at the DOWN position, so the
                // first onDrag carries the whole distance so far. Example: with slop 8, a move of
                // dx=6, dy=8 gives length 10, so dragging starts and onDrag(6, 8) is sent.
                if (mIsDragging) {

                    mListener.onDrag(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;
                    if (null != mVelocityTracker) {
                        // Only moves after dragging starts feed the tracker, so jitter below the
                        // slop does not count toward fling speed.
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mIsDragging) {
                    if (null != mVelocityTracker) {
                        mLastTouchX = getActiveX(ev);
                        mLastTouchY = getActiveY(ev);


                        mVelocityTracker.addMovement(ev);
                        // Units of 1000 give velocity in pixels per second, matching
                        // mMinimumVelocity.
                        mVelocityTracker.computeCurrentVelocity(1000);

                        final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker
                                .getYVelocity();


                        // Fires when either axis reaches the minimum. Example: vX=-1200 and vY=300
                        // with minimum 50 give max(1200, 300), which is at least 50, so onFling
                        // receives 1200 and -300, the negated tracker values.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {

                            mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != mVelocityTracker) {
                    // Recycled on every UP, whether or not a drag happened, so the pooled tracker
                    // is released before the next DOWN obtains another.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
        }

    }

}
