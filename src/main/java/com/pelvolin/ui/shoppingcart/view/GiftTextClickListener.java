package com.pelvolin.ui.shoppingcart.view;

import android.text.TextUtils;
import android.view.View;

import com.pelvolin.ui.shoppingcart.bean.JPGiftBean;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;

/**
 * A gift line with choices: opens them for the line's key (its tag). Taps within a second of the
 * last one are dropped.
 */
class GiftTextClickListener extends GiftTextView.DebouncedClickListener {

    final CartActionListener cartListener;
    final JPGiftBean gift;

    GiftTextClickListener(GiftTextView giftView, CartActionListener cartListener, JPGiftBean gift) {
        giftView.super();
        this.cartListener = cartListener;
        this.gift = gift;
    }

    @Override
    protected void onDebouncedClick(View v) {
        String key = (String) v.getTag();
        if (cartListener != null && !TextUtils.isEmpty(key)) {
            cartListener.clickSelectGift(gift, key);
        }
    }
}
