package com.pelvolin.aftersales.delivery.bean;

import com.pelvolin.sell.bean.JPLogisticsMsgBean;

import org.json.JSONObject;

/**
 * One step of the return parcel's way (an entry of the return delivery's "data" list): the
 * shipment step that the order pages read (context and time).
 */
public class AftersalesDeliveryMsgBean extends JPLogisticsMsgBean {

    private static final long serialVersionUID = 1L;

    public AftersalesDeliveryMsgBean(JSONObject json) {
        super(json);
    }
}
