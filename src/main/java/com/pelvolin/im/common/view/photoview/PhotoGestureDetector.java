/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on one OnGestureListener.
 * onTouchEvent first feeds each event to the platform ScaleGestureDetector and updates which
 * pointer is tracked. handleTouch then compares that pointer's position with lastX/lastY to decide
 * between nothing, a drag and, on release, a fling. The pointer id and index, last position,
 * dragging flag and velocity tracker carry over between calls, so events must arrive in order from
 * one stream. setListener must be called before the first event, since the callbacks use the
 * listener without a null check.
 */
package com.pelvolin.im.common.view.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class PhotoGestureDetector {

    private static final int INVALID_POINTER_ID = -1;
    private int activePointerId = INVALID_POINTER_ID;
    private int activePointerIndex = 0;
    private final float minFlingVelocity;
    private final float touchSlop;
    /**
     * Position at the down event or at the last reported drag; moves under the slop leave it
     * unchanged, so small moves add up until they pass the slop.
     */
    private float lastX;
    private float lastY;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    protected final ScaleGestureDetector scaleDetector;
    protected OnGestureListener listener;

    public void setListener(OnGestureListener listener) {
        this.listener = listener;
    }

    /**
     * findPointerIndex can leave the stored index at -1; getX then throws and the first pointer's
     * x is used instead. getActiveY does the same for y.
     */
    float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean isDragging() {
        return dragging;
    }

    public PhotoGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;
                listener.onScale2(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };
        scaleDetector = new ScaleGestureDetector(context, scaleListener);

    }

    /**
     * Always returns true, so every event of the gesture is claimed. Both the scale detector and
     * handleTouch see every event, so a two-finger gesture can scale and drag at once.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Gesture detection
        scaleDetector.onTouchEvent(event);

        // Handle standard Android motion events
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                break;

            // When the tracked finger lifts while another stays down, tracking moves to index 1 if
            // the lifted finger was index 0, else to index 0. Resetting lastX/lastY to that finger
            // keeps the gap between the fingers from being reported as a drag.
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = PhotoViewCompat.getPointerIndex(event.getAction());
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
        }

        // With no tracked pointer this looks up id 0; an absent id yields -1, which the getActive
        // methods handle.
        activePointerIndex = event.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        handleTouch(event);

        return true;
    }

    public interface OnGestureListener {
        public void onDrag(float dx, float dy);

        public void onFling(float startX, float startY, float velocityX,
                            float velocityY);

        public void onScale2(float scaleFactor, float focusX, float focusY);
    }

    /**
     * Switches on the unmasked action, so only down, move, up and cancel match; pointer down and
     * pointer up events never do.
     */
    private void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                }

                lastX = getActiveX(event);
                lastY = getActiveY(event);
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX(event);
                final float y = getActiveY(event);
                final float dx = x - lastX, dy = y - lastY;

                // Until dragging starts, dx and dy measure total travel from the down point.
                // Example: touchSlop 8 and travel (6, 6) give about 8.49, so dragging turns on and
                // all of (6, 6) becomes the first onDrag.
                if (!dragging) {

                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);

                    lastX = x;
                    lastY = y;

                    if (null != velocityTracker) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (null != velocityTracker) {
                        lastX = getActiveX(event);
                        lastY = getActiveY(event);

                        velocityTracker.addMovement(event);
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();

                        // One axis over the minimum is enough. The velocities are negated before
                        // they are passed on, and the start point is the position where the finger
                        // lifted.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
    }


}
