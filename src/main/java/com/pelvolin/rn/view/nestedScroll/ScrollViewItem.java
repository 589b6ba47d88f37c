/*
 * A React view group whose height can be pinned to relHeight, which setNowHeight takes from the
 * bottom of its last child. After updating it, setNowHeight asks a RealRecycleItemView parent to
 * recompute its own height. Every requestLayout also posts an exact re-measure at relHeight.
 */
package com.pelvolin.rn.view.nestedScroll;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.facebook.react.views.view.ReactViewGroup;
import com.pelvolin.rn.view.recycleview.RealRecycleItemView;

public class ScrollViewItem extends ReactViewGroup {

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            try {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(relHeight, MeasureSpec.EXACTLY));
                // The current edges are reused, so the frame keeps its size here; only the
                // measured size and the children's layout are refreshed.
                layout(getLeft(), getTop(), getRight(), getBottom());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private int relHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A relHeight of 0 means no height has been pinned, so the measured height follows the
        // incoming spec. Otherwise the raw relHeight passes through getSize unchanged.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(relHeight != 0 ? relHeight : heightMeasureSpec));
    }

    public ScrollViewItem(Context context) {
        super(context);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
    }

    public void setRelHeight(int height) {
        // A repeat of the same height triggers no layout.
        if (this.relHeight != height) {
            this.relHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setNowHeight() {
        int childCount = getChildCount();
        View childAt = getChildAt(childCount - 1);
        if (childAt != null) {
            setRelHeight(childAt.getBottom());
            ViewParent parent = getParent();
            // The parent is told only when this view has a child. Any other parent type is left
            // alone.
            if (parent instanceof RealRecycleItemView) {
                ((RealRecycleItemView) parent).setNowHeight();
            }
        }
    }
}
