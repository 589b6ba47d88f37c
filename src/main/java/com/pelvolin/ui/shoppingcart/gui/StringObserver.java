package com.pelvolin.ui.shoppingcart.gui;

import rx.functions.Action1;

/**
 * A String on the cart's bus: the coupon chosen for the cart ("" none); the cart reloads with it.
 */
class StringObserver implements Action1<String> {

    final JPNewShoppingBagActivity activity;

    StringObserver(JPNewShoppingBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(String couponCode) {
        activity.shoppingBagManager.setCoupon(couponCode);
        activity.bagAdapter.loadShoppingBag(false, activity.shoppingBagManager.getLoadParam(),
                activity.shoppingBagManager.getLoadFlag() + "");
    }
}
