/*
 * Holds the screen and one cart; a tap hands the cart's invalid goods to the adapter's confirm
 * dialog.
 */
package com.pelvolin.ui.shoppingcart.gui;

import android.view.View;

import com.pelvolin.ui.shoppingcart.bean.JPShoppingBag;

/**
 * "Clear invalid goods": asks, then deletes all of them.
 */
class ClearInvalidClickListener implements View.OnClickListener {

    final JPNewShoppingBagActivity activity;
    final JPShoppingBag bag;

    ClearInvalidClickListener(JPNewShoppingBagActivity activity, JPShoppingBag bag) {
        this.activity = activity;
        this.bag = bag;
    }

    @Override
    public void onClick(View v) {
        // The invalid goods are read from the bag at tap time, not when the listener was built.
        activity.bagAdapter.showClearInvalidDialog(activity, bag.getHistoryGoodsbean());
    }
}
