/*
 * Declares what ExchangeConfirmPresenter and ExchangeConfirmActivity expect of each other. The
 * presenter side reuses the order-confirm address interface, so the shared address view can call
 * back into it.
 */
package com.pelvolin.ui.goldcoin.gui;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.goldcoin.bean.ExchangeAddressBean;
import com.pelvolin.ui.goldcoin.bean.ExchangeGoodsBean;
import com.pelvolin.ui.orderpay.manager.OrderConfirmPresenterInf;

public interface ExchangeConfirmContract {
    interface ExchangeAddressPresenter extends OrderConfirmPresenterInf {}

    interface ExchangeConfirmView extends ContentLayoutProvider<RxActivity, ContentLayout> {
        void showExchangeInfo(String isvirtualgoods, ExchangeGoodsBean goodsBean, ExchangeAddressBean addressBean);
        void onExchangeSuccess();
        void showAddress(ExchangeAddressBean addressBean, ExchangeAddressPresenter presenter);
    }
}
