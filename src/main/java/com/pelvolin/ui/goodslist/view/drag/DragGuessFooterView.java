/*
 * Shows one fixed, centred grey title with vertical padding, all set once in the constructors; it
 * has no state and no drag callbacks.
 */
package com.pelvolin.ui.goodslist.view.drag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The title line above the "you may also like" list that follows a goods list.
 */
public class DragGuessFooterView extends TextView {

    public DragGuessFooterView(Context context) {
        super(context);
        init();
    }

    public DragGuessFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#666666"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 12 dp in pixels, e.g. density 2 gives 24 px above and below.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setText("猜你喜欢");
    }
}
