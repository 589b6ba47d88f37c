package com.pelvolin.ui.shoppingcart.gui;

import rx.functions.Action1;

/**
 * A Boolean on the cart's bus: the cart changed (a choice, a count, a deletion) and reloads; true
 * also returns the list to its top.
 */
class BooleanObserver implements Action1<Boolean> {

    final JPNewShoppingBagActivity activity;

    BooleanObserver(JPNewShoppingBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Boolean toTop) {
        if (toTop != null && toTop && activity.scrollView != null) {
            activity.scrollView.scrollTo(0, 0);
        }
        activity.bagAdapter.loadShoppingBag(false, activity.shoppingBagManager.getLoadParam(),
                activity.shoppingBagManager.getLoadFlag() + "");
    }
}
