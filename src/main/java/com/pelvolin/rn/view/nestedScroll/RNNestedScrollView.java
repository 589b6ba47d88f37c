/*
 * A NestedScrollView that shares vertical scrolling with a nested scrolling child. All content
 * lives in one vertical RNLinearLayout. The column's last child, captured at the first layout, is
 * the checked view, and its on-screen Y is sampled on every touch. While that Y is at or below the
 * threshold (48dp plus status bar, plus any extra height), this view consumes the child's
 * pre-scroll. Once the checked view is above the threshold, the child scrolls, and this view only
 * takes downward finger moves when the child is already at its top. Fling velocity from a gesture
 * detector drives this view's own fling.
 */
package com.pelvolin.rn.view.nestedScroll;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.base.http.utils.MiscUtils;

public class RNNestedScrollView extends NestedScrollView {

    /**
     * True from onStartNestedScroll until onStopNestedScroll. While it is set,
     * onInterceptTouchEvent never intercepts, leaving the gesture with the nested child.
     */
    private boolean isEnable;
    /**
     * Screen x and y of checkScrollView, refreshed on each dispatched touch; index 1 is compared
     * with defaultCheckYPosition.
     */
    private int[] mCheckViewPosition = new int[2];

    private View checkScrollView;
    private RNLinearLayout linearLayout;
    private int defaultCheckYPosition = 0;

    private GestureDetectorCompat mGestureDetectorCompat;
    /**
     * Last vertical fling velocity seen by the gesture detector; onNestedPreFling flings with its
     * negation.
     */
    public float nowVelocityY;

    public RNNestedScrollView(Context context) {
        super(context);
        init();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Each layout request also posts a re-measure at the current size for the next loop pass,
        // because React Native does not lay out this view's children.
        post(measureAndLayout);
    }

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            try {
                // Skipped until a first measure has given a non-zero height, so the exact specs
                // never force a zero-size layout.
                if(getMeasuredHeight() != 0) {
                    measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
                    layout(getLeft(), getTop(), getRight(), getBottom());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void requestChildFocus(View child, View focused) {
        // 什么都不做，避免子 View 获取焦点时 ScrollView 自动滚动
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The checked view is taken once: the column's last child at the first layout that has
        // children. Children added or removed later do not change it.
        if(linearLayout.getChildCount() > 0) {
            if(checkScrollView == null) {
                checkScrollView = linearLayout.getChildAt(linearLayout.getChildCount() - 1);
            }
        }
    }

    private void init() {
        linearLayout = new RNLinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout);

        // The threshold is computed once here; only addExtraHeight recomputes it.
        defaultCheckYPosition = getDefaultCheckPosition();

        mGestureDetectorCompat = new GestureDetectorCompat(getContext().getApplicationContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true on down keeps the detector tracking the gesture, so
                        // onFling gets reported.
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        nowVelocityY = velocityY;
                        return true;
                    }
                });
    }

    public void addToLinearLayout(View child, int index) {
        if(linearLayout != null) {
            linearLayout.addView(child, index);
        }
        linearLayout.requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(checkScrollView != null) {
            mGestureDetectorCompat.onTouchEvent(ev);
            // The position is sampled before the event is passed on, so nested-scroll callbacks
            // raised by this same event see the current Y.
            checkScrollView.getLocationOnScreen(mCheckViewPosition);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntecept = super.onInterceptTouchEvent(ev);
        if(isEnable) {
            return false;
        } else {
            return isIntecept;
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        isEnable = true;
        if(checkScrollView != null) {
            if(mCheckViewPosition[1] <= defaultCheckYPosition) {
                return ViewCompat.canScrollVertically(target, 0);
            }
        }
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        if(checkScrollView != null) {
            // For example, with a threshold of 120 px and the checked view at Y 300, this view
            // scrolls by dy and reports all of it consumed, so the child gets nothing.
            if(mCheckViewPosition[1] >= defaultCheckYPosition) {//Nav到顶部了
                scrollBy(0, dy);
                consumed[1] = dy;
            } else {//当没到顶部时，Nav块向上滑动时，或者要满足第一个Item可以向下滑动
                if(!ViewCompat.canScrollVertically(target, -1) && dy <= 0) {
                    scrollBy(0, dy);
                    consumed[1] = dy;
                }
            }
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        isEnable = false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if(checkScrollView != null) {
            boolean superBoolean = super.onNestedPreFling(target, velocityX, velocityY);
            // This view flings only when the checked view is at or below the threshold, a nested
            // scroll is active, and the child is at its top. It uses the detector's velocity, not
            // the one passed in.
            if(mCheckViewPosition[1] >= defaultCheckYPosition && isEnable && !ViewCompat.canScrollVertically(target, -1)) {
                fling((int) -nowVelocityY);
                return true;
            } else {
                return superBoolean;
            }
        } else {
            return super.onNestedPreFling(target, velocityX, velocityY);
        }
    }

    public void addExtraHeight(int height) {
        // The height is added as given, with no dp conversion; for example, 20 moves the threshold
        // 20 px lower on screen.
        defaultCheckYPosition = getDefaultCheckPosition() + height;
    }

    public int getDefaultCheckPosition() {
        return MiscUtils.dpToPx(48.0F) + MiscUtils.getStatusBarHeight();
    }
}
