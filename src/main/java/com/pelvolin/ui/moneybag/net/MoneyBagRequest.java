package com.pelvolin.ui.moneybag.net;

import com.base.http.MapBean;
import com.pelvolin.ui.moneybag.request2.CheckInfoRequest;

import rx.Observable;

/**
 * The wallet's pay procedure check (payment/checkinfo, by the kind of the step), under the names
 * the order and payment screens use.
 */
public class MoneyBagRequest {

    public static Observable<MapBean> requestVerifyInfo(String type) {
        return CheckInfoRequest.checkInfo(type);
    }

    public static Observable<MapBean> checkPayProcedure(String type) {
        return CheckInfoRequest.checkInfo(type);
    }

    public static Observable<MapBean> getPayProcedure(String type) {
        return CheckInfoRequest.checkInfo(type);
    }
}
