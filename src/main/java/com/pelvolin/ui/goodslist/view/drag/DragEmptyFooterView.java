package com.pelvolin.ui.goodslist.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty footer: it lets a list be pulled up past its end when the list shows its own hints.
 */
public class DragEmptyFooterView extends View {

    public DragEmptyFooterView(Context context) {
        super(context);
    }

    public DragEmptyFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
