/*
 * A FrameLayout header for a list driven by a GridLayoutManager, with two ways to change its
 * height. setRelHeight forces an exact measure and layout at the given height on the next
 * message-queue turn. setNowHeight waits 10 ms, then writes the last child's bottom into the
 * layout params, so the list lays the header out again at that height.
 */
package com.pelvolin.rn.view.recycleview;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class HeaderViewFrameLayout extends FrameLayout {

    /**
     * Package-private, and 0 until setRelHeight changes it.
     */
    int relHeight;

    public HeaderViewFrameLayout(@NonNull Context context) {
        super(context);
    }

    public HeaderViewFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderViewFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The bottom coordinate is set to the top plus relHeight, so the laid-out height equals
     * relHeight.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            try {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(relHeight, MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getTop() + relHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void setRelHeight(int height) {
        if (this.relHeight != height) {
            this.relHeight = height;
            // A repeat of the same height posts nothing.
            post(measureAndLayout);
        }
    }

    public void setNowHeight() {
        // Child bounds are read when the delayed runnable runs, not when setNowHeight is called.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int childCount = getChildCount();
                View childAt = getChildAt(childCount - 1);
                if (childAt != null) {
                    // The params must be GridLayoutManager.LayoutParams; any other type throws
                    // ClassCastException inside the runnable.
                    GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams)
                            getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = childAt.getBottom();
                        // setLayoutParams requests a new layout, so the list re-places the header
                        // with the new height.
                        setLayoutParams(layoutParams);
                    }
                }
            }
        }, 10);
    }
}
