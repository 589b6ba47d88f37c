/*
 * Turns raw MotionEvents into drag, pinch-scale and fling callbacks on one OnGestureListener.
 * onTouchEvent feeds every event to a ScaleGestureDetector first, then tracks which pointer is
 * active so coordinates stay steady when a finger lifts. After that, handleTouchAction measures
 * movement from lastX/lastY against the touch slop and, on release, asks a VelocityTracker whether
 * the motion was fast enough to fling. setListener must be called before events arrive, because
 * callbacks are made on the listener without a null check.
 */
package com.pelvolin.ui.goodsdetail.view.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class MultiTouchHandler {

    // Pointers stuff
    private int activePointerId = -1;
    /**
     * Index of that pointer within the current event, recomputed on every event because indices
     * shift as fingers go down and up.
     */
    private int activePointerIndex = 0;

    // Handlers
    protected final ScaleGestureDetector scaleDetector;
    protected OnGestureListener listener;

    // Configuration
    private final float touchSlop;
    private final float minFlingVelocity;

    // State
    private float lastX, lastY;
    private boolean isDragging;

    // Gesture detection
    private VelocityTracker velocityTracker;

    public MultiTouchHandler(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();

                // A NaN or infinite factor is dropped and reported as not handled, so the listener
                // never sees it.
                if (Float.isNaN(scale) || Float.isInfinite(scale)) {
                    return false;
                }

                listener.onScale3(scale, detector.getFocusX(), detector.getFocusY());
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

    public void setListener(OnGestureListener listener) {
        this.listener = listener;
    }

    float getActiveX(MotionEvent ev) {
        try {
            // If reading at the stored index throws, the event's first pointer is used instead.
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
        return isDragging;
    }

    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);

        // The mask strips the pointer index bits, so ACTION_POINTER_UP matches whichever finger
        // lifted.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // The active pointer went up, pick the other one
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
        }

        // When no pointer is active, this looks up pointer id 0 instead.
        activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        handleTouchAction(event);
        return true;
    }

    private void handleTouchAction(MotionEvent event) {
        float x;
        float y;
        // The action is not masked here, so multi-pointer actions such as ACTION_POINTER_DOWN
        // match no case, while ACTION_MOVE carries no index bits and still matches.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Create velocity tracker
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                }

                lastX = getActiveX(event);
                lastY = getActiveY(event);
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                x = getActiveX(event);
                y = getActiveY(event);
                float dx = x - lastX;
                float dy = y - lastY;

                if (!isDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    // Add tracker
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    if (null != velocityTracker) {
                        lastX = getActiveX(event);
                        lastY = getActiveY(event);

                        // Compute velocity
                        velocityTracker.addMovement(event);
                        // 1000 makes the tracker report pixels per second, the unit the fling
                        // threshold is compared in.
                        velocityTracker.computeCurrentVelocity(1000);
                        float vX = velocityTracker.getXVelocity();
                        float vY = velocityTracker.getYVelocity();

                        // If value is enough, dispatch event
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // The velocities are passed negated, so the listener receives the
                            // opposite direction of the finger's motion.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
    }

    public interface OnGestureListener {
        void onDrag(float dx, float dy);

        void onScale3(float scaleFactor, float focusX, float focusY);

        void onFling(float startX, float startY, float velocityX, float velocityY);
    }

}
