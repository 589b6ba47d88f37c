package com.pelvolin.ui.shoppingcart.view;

import android.view.View;

import com.pelvolin.ui.shoppingcart.bean.JPGiftSelectBean;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;

/**
 * The title of a gift group that has a link: opens it (the gift choice closes).
 */
class GiftSelectClickListener implements View.OnClickListener {

    final GiftSelectLayout layout;
    final CartActionListener cartListener;
    final JPGiftSelectBean giftSelect;

    GiftSelectClickListener(GiftSelectLayout layout, CartActionListener cartListener, JPGiftSelectBean giftSelect) {
        this.layout = layout;
        this.cartListener = cartListener;
        this.giftSelect = giftSelect;
    }

    @Override
    public void onClick(View v) {
        if (cartListener != null) {
            cartListener.clickGiftGroup(giftSelect.getUrl());
        }
    }
}
