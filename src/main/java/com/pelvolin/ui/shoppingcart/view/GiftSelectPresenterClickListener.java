package com.pelvolin.ui.shoppingcart.view;

import android.view.View;

import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.shoppingcart.bean.JPGiftSelectBean;

/**
 * The title of a gift group that has a link, on order confirm: the presenter opens it.
 */
class GiftSelectPresenterClickListener implements View.OnClickListener {

    final GiftSelectLayout layout;
    final OrderConfirmActivityPresenter presenter;
    final JPGiftSelectBean giftSelect;

    GiftSelectPresenterClickListener(GiftSelectLayout layout, OrderConfirmActivityPresenter presenter,
                                     JPGiftSelectBean giftSelect) {
        this.layout = layout;
        this.presenter = presenter;
        this.giftSelect = giftSelect;
    }

    @Override
    public void onClick(View v) {
        if (presenter != null) {
            presenter.clickAcivite(giftSelect.getUrl());
        }
    }
}
