package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tab strip as a cover flow whose adapter repeats the tabs, so it seems to run in a circle: it
 * starts in the middle of the repeats, on the first tab, and items are not faded or shrunk.
 */
public class CycleTabIndicator extends FancyCoverFlow {

    public CycleTabIndicator(Context context) {
        super(context);
        init();
    }

    public CycleTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CycleTabIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setUnselectedAlpha(1f);
        setUnselectedScale(1f);
    }

    @Override
    public void setAdapter(android.widget.SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && adapter.getCount() > 1) {
            int count = adapter.getCount();
            // the repeats are whole copies of the tabs: 600 positions of 3 tabs start at 300, tab 0
            int repeats = 200;
            int tabs = count % repeats == 0 ? count / repeats : count;
            int middle = (count / 2) - ((count / 2) % Math.max(tabs, 1));
            setSelection(middle);
        }
    }
}
