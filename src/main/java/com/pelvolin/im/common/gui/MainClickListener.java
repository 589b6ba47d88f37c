package com.pelvolin.im.common.gui;

import android.view.View;

/**
 * The main icon: the tap goes to the hosting activity.
 */
class MainClickListener extends TitleClickListener {

    MainClickListener(TitleBar titleBar, long interval) {
        super(titleBar, interval);
    }

    @Override
    public void singleClick(View v) {
        forward(v);
    }
}
