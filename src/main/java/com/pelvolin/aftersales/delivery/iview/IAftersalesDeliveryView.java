/*
 * View contract for the delivery screen: exposes its content through ASIContentView typed to
 * Activity and two build methods that receive the fetched delivery bean.
 */
package com.pelvolin.aftersales.delivery.iview;

import android.app.Activity;

import com.pelvolin.aftersales.common.vp.ASIContentView;
import com.pelvolin.aftersales.delivery.bean.AftersalesDeliveryBean;

public interface IAftersalesDeliveryView extends ASIContentView<Activity> {

    /**
     * 构建发货view
     */
    public void buildDeliveryView(AftersalesDeliveryBean aftersalesDeliveryBean);

    /**
     * 构建右按纽view
     */
    public void buildRightBtn(AftersalesDeliveryBean aftersalesDeliveryBean);
}
