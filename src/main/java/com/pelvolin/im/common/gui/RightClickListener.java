package com.pelvolin.im.common.gui;

import android.view.View;

/**
 * The right icon area: the tap goes to the hosting activity.
 */
class RightClickListener extends TitleClickListener {

    RightClickListener(TitleBar titleBar, long interval) {
        super(titleBar, interval);
    }

    @Override
    public void singleClick(View v) {
        forward(v);
    }
}
