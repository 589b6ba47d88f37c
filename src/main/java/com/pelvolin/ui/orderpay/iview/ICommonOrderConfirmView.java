/*
 * Extends IOrderConfirmView with the common confirm screen's pay type, gift picker, coupon money
 * view, address confirmation with sold-out text, coin and VIP-card switches, VIP card guide and
 * payment refresh.
 */
package com.pelvolin.ui.orderpay.iview;

import com.pelvolin.ui.shoppingcart.bean.BuyMemCardInfo;
import com.pelvolin.ui.shoppingcart.bean.JPGiftSelectBean;

import java.util.List;

public interface ICommonOrderConfirmView extends IOrderConfirmView {

    void showConfirmddressDialog(String message, String soldoutMessage);

    String getPayType();

    void closeGiftLayout();

    void setGiftTitle(String content, String tips);

    void setSelectGiftLayout(List<JPGiftSelectBean> data, String hasSelectID, String hasSelectNum);

    void clickCouponMoneyView();

    boolean isUserCoinOpen();
    boolean isBuyVipCardOpen();
    boolean isConsBuyVipCardOpen();

    void showByVipCardGuideView(BuyMemCardInfo buyMemCardInfo);

    void refreshPaymentInfo();
}
