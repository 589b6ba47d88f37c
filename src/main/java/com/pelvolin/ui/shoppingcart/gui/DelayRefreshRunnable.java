package com.pelvolin.ui.shoppingcart.gui;

/**
 * A choice changed in the list: the cart is asked again (quietly) so its totals follow.
 */
class DelayRefreshRunnable implements Runnable {

    final JPNewShoppingBagActivity activity;

    DelayRefreshRunnable(JPNewShoppingBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.onRefresh();
        }
    }
}
