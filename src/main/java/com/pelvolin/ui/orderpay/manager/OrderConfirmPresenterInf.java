/*
 * Presenter contract for order confirmation: purse state, address tips, the no-address click,
 * flagged data loads and an address id taken from a JPDeliverInfo.
 */
package com.pelvolin.ui.orderpay.manager;

import com.pelvolin.ui.address.bean.JPDeliverInfo;

public interface OrderConfirmPresenterInf {

    boolean isOpenPurse();

    void setBottomAddTips(JPDeliverInfo mDeliverInfo);

    void clickNoAddressView();

    void doLoadData(boolean isStart, String fieldId, boolean isModify);

    String getAddId(JPDeliverInfo deliverInfo);
}
