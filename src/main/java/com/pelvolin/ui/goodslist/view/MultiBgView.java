package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The background layer under a block row (its block_background_color); it draws nothing else
 * and takes no touches.
 */
public class MultiBgView extends View {

    public MultiBgView(Context context) {
        super(context);
        setClickable(false);
    }

    public MultiBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
    }
}
