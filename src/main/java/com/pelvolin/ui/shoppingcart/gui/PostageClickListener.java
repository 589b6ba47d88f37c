package com.pelvolin.ui.shoppingcart.gui;

import android.view.View;

import com.pelvolin.ui.shoppingcart.bean.JPShoppingBag;

/**
 * The free-shipping bar: opens the page that tells what is still missing (the add-on goods).
 */
class PostageClickListener implements View.OnClickListener {

    final JPNewShoppingBagActivity activity;
    final JPShoppingBag.PostageBean postage;

    PostageClickListener(JPNewShoppingBagActivity activity, JPShoppingBag.PostageBean postage) {
        this.activity = activity;
        this.postage = postage;
    }

    @Override
    public void onClick(View v) {
        activity.bagAdapter.openPromotionLink(postage.getUrl());
    }
}
