package com.pelvolin.ui.moneybag.net;

import com.base.http.MapBean;
import com.pelvolin.ui.moneybag.request2.CheckInfoRequest;

import rx.Observable;

/**
 * The wallet's check before a payment or a change of the pay settings (payment/checkinfo, by the
 * kind of the step): the answer tells which procedure follows (mobile check, pay password) and
 * carries the pay type and sign for it.
 */
public class PurseAuthApi {

    public static Observable<MapBean> requestPayAuth(String type) {
        return CheckInfoRequest.checkInfo(type);
    }

    public static Observable<MapBean> requestPhoneAuth(String type) {
        return CheckInfoRequest.checkInfo(type);
    }

    public static Observable<MapBean> requestAuthProcedure(String type) {
        return CheckInfoRequest.checkInfo(type);
    }
}
