package com.pelvolin.ui.shoppingcart.gui;

/**
 * After a login the cart screen loads the user's cart.
 */
class LoginRefreshRunnable implements Runnable {

    final JPNewShoppingBagActivity activity;

    LoginRefreshRunnable(JPNewShoppingBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.onReload();
        }
    }
}
