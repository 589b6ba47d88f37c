package com.pelvolin.ui.shoppingcart.gui;

import rx.functions.Action1;

/**
 * An Integer on the cart's bus: the cart was changed elsewhere (an order placed or left) and
 * reloads afresh from its top.
 */
class IntegerObserver implements Action1<Integer> {

    final JPNewShoppingBagActivity activity;

    IntegerObserver(JPNewShoppingBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Integer value) {
        if (activity.scrollView != null) {
            activity.scrollView.scrollTo(0, 0);
        }
        activity.bagAdapter.loadShoppingBag(true, activity.shoppingBagManager.getLoadParam(),
                activity.shoppingBagManager.getLoadFlag() + "");
    }
}
