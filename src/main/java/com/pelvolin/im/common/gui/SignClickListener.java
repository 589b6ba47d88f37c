package com.pelvolin.im.common.gui;

import android.view.View;

/**
 * The sign area: the tap goes to the hosting activity.
 */
class SignClickListener extends TitleClickListener {

    SignClickListener(TitleBar titleBar, long interval) {
        super(titleBar, interval);
    }

    @Override
    public void singleClick(View v) {
        forward(v);
    }
}
