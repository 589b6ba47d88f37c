/*
 * Ends the hosting activity with finish() rather than onBackPressed, unlike the back controls, and
 * ignores the tap when there is no activity.
 */
package com.pelvolin.im.common.gui;

import android.view.View;

/**
 * The close text closes the screen.
 */
class CloseClickListener extends TitleClickListener {

    CloseClickListener(TitleBar titleBar, long interval) {
        super(titleBar, interval);
    }

    @Override
    public void singleClick(View v) {
        if (titleBar.getActivity() != null) {
            titleBar.getActivity().finish();
        }
    }
}
