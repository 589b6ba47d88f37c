package com.pelvolin.rn.view.recycleview;

import android.content.Context;
import android.view.View;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * The JS header content of a JPRecycleView (child of the header's RealRecycleItemView). Its height
 * follows its last child (setNowHeight).
 */
public class RecycleViewHeader extends ReactViewGroup {

    private int relHeight;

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

    public RecycleViewHeader(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                relHeight != 0 ? relHeight : MeasureSpec.getSize(heightMeasureSpec));
    }

    /** Takes the bottom of the last child as the height. With no children nothing changes. */
    public void setNowHeight() {
        View childAt = getChildAt(getChildCount() - 1);
        if (childAt != null && relHeight != childAt.getBottom()) {
            relHeight = childAt.getBottom();
            post(measureAndLayout);
        }
    }
}
