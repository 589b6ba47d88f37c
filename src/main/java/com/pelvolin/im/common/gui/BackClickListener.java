/*
 * Handles a back-arrow tap by calling the hosting activity's onBackPressed through the shared back
 * helper.
 */
package com.pelvolin.im.common.gui;

import android.view.View;

/**
 * The back arrow goes back.
 */
class BackClickListener extends TitleClickListener {

    BackClickListener(TitleBar titleBar, long interval) {
        super(titleBar, interval);
    }

    @Override
    public void singleClick(View v) {
        back();
    }
}
