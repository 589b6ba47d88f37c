/*
 * Handles a tap on the back text the same way as the back arrow, through the shared back helper.
 */
package com.pelvolin.im.common.gui;

import android.view.View;

/**
 * The back text goes back.
 */
class BackTextClickListener extends TitleClickListener {

    BackTextClickListener(TitleBar titleBar, long interval) {
        super(titleBar, interval);
    }

    @Override
    public void singleClick(View v) {
        back();
    }
}
