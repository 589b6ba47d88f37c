package com.pelvolin.ui.goodslist.view.drag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The PullUpDownLayout of lists whose pull-up switches to the next tab or list: the list itself
 * shows the pull-up hints (SwichFooter / DragHintView).
 */
public class SwitchPullUpDownLayout extends PullUpDownLayout {

    public SwitchPullUpDownLayout(Context context) {
        super(context);
    }

    public SwitchPullUpDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPullUpDownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
