package com.pelvolin.rn.view.recycleview;

import android.content.Context;
import android.view.View;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * The JS container of one item type of a JPRecycleView (its view for that type), or of its
 * header. Its height follows its last child (setNowHeight), as the JS layout sets no height for a
 * view that the list places itself.
 */
public class RealRecycleItemView extends ReactViewGroup {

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

    public RealRecycleItemView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // relHeight 0 means not yet known: the parent's height is taken, as ReactViewGroup does.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                relHeight != 0 ? relHeight : MeasureSpec.getSize(heightMeasureSpec));
    }

    /** Item clicks of the list: the list's adapter reads the position from the view's tag. */
    public void setCustomOnClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setRelHeight(int height) {
        if (relHeight != height) {
            relHeight = height;
            post(measureAndLayout);
        }
    }

    /** Takes the bottom of the last child as the height. With no children nothing changes. */
    public void setNowHeight() {
        View childAt = getChildAt(getChildCount() - 1);
        if (childAt != null) {
            setRelHeight(childAt.getBottom());
        }
    }
}
