/*
 * Methods an order-confirm presenter offers its page, covering the no-address click, wallet and
 * pay-button state, address tips and ids, the switch layer, loading, and scrolling.
 */
package com.pelvolin.ui.orderpay.manager;

import com.pelvolin.ui.address.bean.JPDeliverInfo;

public interface IOrderConfirmActivityPresenter {
    void clickNoAddressView();

    boolean isOpenPurse();
    void setGoPayBtnEnable(boolean isCheck);
    void setBottomAddTips(JPDeliverInfo deliverInfo);
    String getAddId(JPDeliverInfo deliverInfo);
    void setCallBackSwitchLayer(boolean isLoading);
    void doLoadData(boolean haveAnim, String key, boolean canGPS);
    void removeSuspend();
    void scrollToBottom();
    String getSelectAddId();
}
