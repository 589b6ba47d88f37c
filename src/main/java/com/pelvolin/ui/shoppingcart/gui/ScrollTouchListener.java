package com.pelvolin.ui.shoppingcart.gui;

import android.view.MotionEvent;
import android.view.View;

/**
 * When the finger lifts, the list watches for its scroll to stop (then the visible goods are
 * reported). The touch itself goes on to the list.
 */
class ScrollTouchListener implements View.OnTouchListener {

    final JPNewShoppingBagActivity activity;

    ScrollTouchListener(JPNewShoppingBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && activity.scrollView != null) {
            activity.scrollView.startScrollerTask();
        }
        return false;
    }
}
