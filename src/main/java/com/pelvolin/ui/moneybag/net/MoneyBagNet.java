package com.pelvolin.ui.moneybag.net;

import com.base.http.MapBean;
import com.pelvolin.ui.moneybag.request2.CheckInfoRequest;

import rx.Observable;

/**
 * The wallet's mobile check before a payment from a web page (payment/checkinfo, by kind).
 */
public class MoneyBagNet {

    public static Observable<MapBean> requestCheckPhone(String type) {
        return CheckInfoRequest.checkInfo(type);
    }
}
