package com.pelvolin.ui.shoppingcart.view;

import android.text.TextUtils;
import android.view.View;

import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.shoppingcart.bean.JPGiftBean;

/**
 * A gift line with choices on order confirm: the presenter opens them for the line's key (its
 * tag). Taps within a second of the last one are dropped.
 */
class GiftTextPresenterClickListener extends GiftTextView.DebouncedClickListener {

    final OrderConfirmActivityPresenter presenter;
    final JPGiftBean gift;

    GiftTextPresenterClickListener(GiftTextView giftView, OrderConfirmActivityPresenter presenter, JPGiftBean gift) {
        giftView.super();
        this.presenter = presenter;
        this.gift = gift;
    }

    @Override
    protected void onDebouncedClick(View v) {
        String key = (String) v.getTag();
        if (presenter != null && !TextUtils.isEmpty(key)) {
            presenter.clickSelectGift(gift, key);
        }
    }
}
