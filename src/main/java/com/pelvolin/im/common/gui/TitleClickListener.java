package com.pelvolin.im.common.gui;

import android.app.Activity;
import android.view.View;

import com.base.ib.utils.click.SingleClickListener;

/**
 * A tap on a control of the title bar, ignored when it follows the previous tap too closely. The
 * controls other than back hand the tap to the hosting activity's onClick (the module's activities
 * are click listeners and switch on the view id).
 */
abstract class TitleClickListener extends SingleClickListener {

    protected final TitleBar titleBar;

    TitleClickListener(TitleBar titleBar, long interval) {
        super(interval);
        this.titleBar = titleBar;
    }

    TitleClickListener(TitleBar titleBar) {
        super();
        this.titleBar = titleBar;
    }

    /** Passes the tap to the hosting activity when it listens for clicks. */
    protected void forward(View v) {
        Activity activity = titleBar.getActivity();
        if (activity instanceof View.OnClickListener) {
            ((View.OnClickListener) activity).onClick(v);
        }
    }

    /** Goes back as the system back key does. */
    protected void back() {
        Activity activity = titleBar.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
