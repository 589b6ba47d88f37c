/*
 * Posts a delivery confirmation for one order number with a timestamp each time the observable is
 * subscribed, then emits the raw MapBean and completes. A second subscription sends the request
 * again.
 */
package com.pelvolin.ui.order.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class OrderConfirmDeliveryNet {

    public static Observable<MapBean> getOrderConfirmDeliveryNet(final String orderNo) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {

            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("order_no", orderNo);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                // The reply is not inspected, so a failed confirmation still reaches onNext and is
                // not reported through onError.
                MapBean dataMap = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("order/confirm"), params);
                subscriber.onNext(dataMap);
                subscriber.onCompleted();
            }
        });
    }
}
