package com.pelvolin.im.common.gui;

import android.view.View;

/**
 * The logo: the tap goes to the hosting activity.
 */
class LogoClickListener extends TitleClickListener {

    LogoClickListener(TitleBar titleBar) {
        super(titleBar);
    }

    @Override
    public void singleClick(View v) {
        forward(v);
    }
}
