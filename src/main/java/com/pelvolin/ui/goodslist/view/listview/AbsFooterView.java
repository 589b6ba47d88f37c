package com.pelvolin.ui.goodslist.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Footer for list load-more. Each subclass switches between the idle, loading and hidden states.
 */
public abstract class AbsFooterView extends FrameLayout {

    public AbsFooterView(Context context) {
        super(context);
    }

    public AbsFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void showIdle();

    public abstract void showLoading();

    public abstract void hideFooter();
}
