/*
 * Wraps a POST to payment/checkinfo, carrying a type and the request time, in a cold Observable.
 * It emits the raw MapBean once and completes, whatever the response code. No part of the body is
 * parsed into a bean, so subscribers read the fields themselves.
 */
package com.pelvolin.ui.moneybag.request2;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class CheckInfoRequest {

    public static Observable<MapBean> checkInfo(final String type) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                deliverCheckInfo(subscriber);
            }

            public void deliverCheckInfo(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                String url = ApiUrls.getUrl("payment/checkinfo");
                // Runs synchronously on the subscribing thread.
                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

                // The response is passed through unparsed, and failure codes are emitted rather
                // than signalled as errors.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
