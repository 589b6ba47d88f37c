/*
 * Makes a React view group act as the header of a CoordinatorLayout, with its height taken from
 * the bottom of its last child. When it is attached it reads that bottom into nowHeight, and a
 * changed value requests layout. Every requestLayout also posts a runnable that forces an exact
 * measure and a layout whose bottom edge is nowHeight. ScrollViewBehavior places a scrolling
 * sibling directly under the header. Behavior lets the header accept vertical nested scrolls, but
 * its scroll helper moves nothing, so the scrolling child keeps the whole distance.
 */
package com.pelvolin.rn.view.nestedScroll;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.base.http.LogUtils;
import com.facebook.react.views.view.ReactViewGroup;

public class CoordinatorHeaderLayout extends ReactViewGroup {

    private int totalScrollRange = 0;
    private int nowHeight;
    private int relHeight;
    private int offsetY;
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            try {
                // Posted from requestLayout, so it runs after the current pass and overrides
                // whatever size the parent gave. The bottom edge is set to nowHeight in parent
                // coordinates, not top plus nowHeight: with a top of 0 and nowHeight 300 the view
                // is 300 tall, and with a top of 50 it is 250 tall.
                int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
                int heightMeasureSpec = MeasureSpec.makeMeasureSpec(relHeight, MeasureSpec.EXACTLY);
                measure(widthMeasureSpec, heightMeasureSpec);
                layout(getLeft(), getTop(), getRight(), nowHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public CoordinatorHeaderLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    public int getTotalScrollRange() {
        return totalScrollRange;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored. MeasureSpec.getSize on the raw nowHeight strips
        // only the two mode bits, so an ordinary pixel height passes through unchanged.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(nowHeight));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setNowViewHeight(final int height) {
        // An unchanged height is ignored, so re-applying the same child bottom queues no extra
        // layout pass.
        if (nowHeight != height) {
            nowHeight = height;
            requestLayout();
        }
    }

    @Override
    public void requestLayout() {
        // Every call also queues the forced measure and layout, including calls that children
        // propagate up.
        super.requestLayout();
        post(measureAndLayout);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching is the only place in this class that reads the child height. Later changes to
        // the children are picked up only when setNowHeight is called directly.
        setNowHeight();
    }

    public void setNowHeight() {
        int childCount = getChildCount();
        // With no children, getChildAt(-1) returns null, so the stored height stays as it was.
        View childAt = getChildAt(childCount - 1);
        if (childAt != null) {
            setNowViewHeight(childAt.getBottom());
        }
    }


    /**
     * Lays out the scrolling sibling so it fills the space between the header's bottom and the
     * coordinator's bottom.
     */
    public static class ScrollViewBehavior extends CoordinatorLayout.Behavior<View> {

        /**
         * The header most recently matched by layoutDependsOn. onLayoutChild reads its bottom, so
         * a header must have been matched before layout runs.
         */
        View dependency;

        public ScrollViewBehavior() {
            super();
            LogUtils.logWarning("lung", "ScrollViewBehavior ");
        }

        @Override
        public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                                      int parentHeightMeasureSpec, int heightUsed) {
            LogUtils.logWarning("lung", "onMeasureChild" + child + "---parentWidthMeasureSpec = "
                    + parentWidthMeasureSpec + "---widthUsed = " + widthUsed + "--- parentHeightMeasureSpec = " +
                    parentHeightMeasureSpec + "--- heightUsed " + heightUsed);
            // The parent's own width and height specs are passed through with their modes, so the
            // child is bounded by the parent. Returning true makes CoordinatorLayout skip its own
            // measuring of this child.
            child.measure(parentWidthMeasureSpec, parentHeightMeasureSpec);
            return true;
        }

        /**
         * The default returns false, which reports that the child was not moved when the header
         * changed.
         */
        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            return super.onDependentViewChanged(parent, child, dependency);
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {

            LogUtils.logWarning("lung", "child = " + child + "---dependency = " + dependency);
            // With the coordinator at top 0 and bottom 1000 and the header bottom at 200, the
            // child spans the coordinator's width and is 800 tall. Returning true skips
            // CoordinatorLayout's default placement.
            child.layout(parent.getLeft(), dependency.getBottom(), parent.getRight(), parent.getBottom());
            return true;
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            // Only headers become dependencies. Each match overwrites the stored view, so with
            // several headers the last one checked wins.
            if (dependency instanceof CoordinatorHeaderLayout) {
                this.dependency = dependency;
                return true;
            }
            return false;
        }

    }


    public static class Behavior extends CoordinatorLayout.Behavior<CoordinatorHeaderLayout> {

        public Behavior() {
            super();
            LogUtils.logWarning("lung", "Behavior ");
        }

        /**
         * Any scroll whose axes include the vertical bit is accepted, including one that combines
         * both axes.
         */
        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, CoordinatorHeaderLayout header,
                                           View directTargetChild, View target, int nestedScrollAxes) {
            return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, CoordinatorHeaderLayout header,
                                      View target, int dx, int dy, int[] consumed) {
            super.onNestedPreScroll(coordinatorLayout, header, target, dx, dy, consumed);
            // Upward content motion (dy > 0) is left unconsumed. For dy < 0 the consumed value is
            // what scroll moved the header, in dy's sign; for dy == 0 it stores 0.
            if (dy != 0) {
                LogUtils.logWarning("lung", "onNestedPreScroll " + dy + "---coordinatorLayout.getTop() = " +
                        coordinatorLayout.getTop());
                if (dy < 0) {
                    consumed[1] = scroll(coordinatorLayout, header, dy, 0);
                }
            } else {
                consumed[1] = scroll(coordinatorLayout, header, -dy, 0);
            }
        }

        /**
         * The header is not moved, so nothing is consumed and the scrolling child moves the whole
         * distance.
         */
        private int scroll(CoordinatorLayout coordinatorLayout, CoordinatorHeaderLayout header, int dy, int minOffset) {
            return 0;
        }

        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, CoordinatorHeaderLayout header,
                                   View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            // The header does not react to leftover scroll; this override only logs it.
            super.onNestedScroll(coordinatorLayout, header, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

            LogUtils.logWarning("lung", "onNestedScroll ");
        }

        @Override
        public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, CoordinatorHeaderLayout header,
                                        View target, float velocityX, float velocityY) {
            // The default returns false, so the fling is not consumed here and the scrolling child
            // flings on its own.
            return super.onNestedPreFling(coordinatorLayout, header, target, velocityX, velocityY);
        }
    }

}
