/*
 * Actions the refund detail presenter offers: a load with a refresh flag, plus one handler for
 * each button or link on the page. Most handlers take the current AftersalesRefundInfoBean so they
 * can read the order's state.
 */
package com.pelvolin.aftersales.detail.manager;

import com.pelvolin.aftersales.apply.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.detail.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.detail.bean.AftersalesTopNoticeBean;

public interface RefundInfoModel {
    /**
     * The activity passes true on the first load and false on later reloads.
     */
    void refundInfo(boolean refresh);

    void clickWritelivery(String postscript, AftersalesRefundInfoBean infoBean);

    void clickContact(String boid, String epid, AftersalesRefundInfoBean infoBean);

    void clickCancelCheck(String boid, AftersalesRefundInfoBean infoBean);

    void clickRefundUrgeprocess(AftersalesRefundInfoBean infoBean);

    void clickCancelRefund(AftersalesRefundInfoBean infoBean);

    void clickMoneyTrace(AftersalesRefundInfoBean infoBean);

    void clickDelivery(AftersalesRefundInfoBean infoBean);

    void clickH5Jump(String targeturl, String islogin, AftersalesRefundInfoBean infoBean);

    void clickReapply(String boiId, String notSale, String orderId, AftersalesRefundInfoBean infoBean);

    void clickUpdatelRefund(AftersalesRefundInfoBean infoBean);

    /**
     * Takes only the buyer's address details, not the refund detail bean.
     */
    void clickUpdatelPickupAddress(AftersalesBuyerInfoBean addressInfoBean);

    void clickRight(String boiid, String ordertoken, AftersalesRefundInfoBean infoBean);

    /**
     * Handles a click on the top notice for the order given by boid.
     */
    void clickTopNotice(AftersalesTopNoticeBean topNotice, String boid);
}
