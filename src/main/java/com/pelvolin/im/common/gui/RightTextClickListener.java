package com.pelvolin.im.common.gui;

import android.view.View;

/**
 * The right text: the tap goes to the hosting activity.
 */
class RightTextClickListener extends TitleClickListener {

    RightTextClickListener(TitleBar titleBar, long interval) {
        super(titleBar, interval);
    }

    @Override
    public void singleClick(View v) {
        forward(v);
    }
}
