package com.pelvolin.im.chat.gui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the seller chat's list puts the input back (keyboard and panels closed); the touch
 * still scrolls the list.
 */
class ListTouchListener implements View.OnTouchListener {

    private final BusinessActivity activity;

    ListTouchListener(BusinessActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.inputModule.reset();
        }
        return false;
    }
}
