package com.pelvolin.ui.goldcoin.gui;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.goldcoin.bean.ExchangeProductBean;

/**
 * Contract between the page of a goods that gold coins buy and its presenter.
 */
public interface ProductExchangeContract {

    interface ProductExchangeView extends ContentLayoutProvider<RxActivity, ContentLayout> {
        void showProduct(ExchangeProductBean exchangeProductBean);
    }
}
