/*
 * A LinearLayout that sizes itself to the bottom of its last child. When a layout pass gives it a
 * bottom below its measured height, it reads that child's bottom and posts an exact measure and a
 * layout that ends at that height.
 */
package com.pelvolin.rn.view.nestedScroll;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class RNLinearLayout extends LinearLayout {

    private int nowHeight;
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            try {
                int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
                int heightMeasureSpec = MeasureSpec.makeMeasureSpec(nowHeight, MeasureSpec.EXACTLY);
                measure(widthMeasureSpec, heightMeasureSpec);
                // The bottom edge is placed at nowHeight in parent coordinates, so the height
                // equals nowHeight only when the top is 0.
                layout(getLeft(), getTop(), getRight(), nowHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public RNLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: measured at 400 but laid out with a bottom of 600, so the height is re-read
        // from the last child.
        if (b > getMeasuredHeight()) {
            setNowHeight();
        }
    }

    public void setNowViewHeight(final int height) {
        // Posting only on a change keeps a repeat of the same height from queuing another pass.
        if (nowHeight != height) {
            nowHeight = height;
            post(measureAndLayout);
        }
    }

    public void setNowHeight() {
        int childCount = getChildCount();
        View childAt = getChildAt(childCount - 1);
        if (childAt != null) {
            setNowViewHeight(childAt.getBottom());
        }
    }
}
