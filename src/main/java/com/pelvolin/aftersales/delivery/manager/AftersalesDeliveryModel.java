/*
 * Single operation that starts loading after-sales delivery data.
 */
package com.pelvolin.aftersales.delivery.manager;

public interface AftersalesDeliveryModel {

    /**
     * 获取售后填写物流信息
     */
    public void refundDelivery(boolean status);
}
