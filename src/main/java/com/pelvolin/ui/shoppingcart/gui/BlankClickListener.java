package com.pelvolin.ui.shoppingcart.gui;

import android.view.View;

/**
 * The button of the not-logged-in cart: goes to the login.
 */
class BlankClickListener implements View.OnClickListener {

    final JPNewShoppingBagActivity activity;

    BlankClickListener(JPNewShoppingBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bagAdapter.openLoginOrHome();
    }
}
