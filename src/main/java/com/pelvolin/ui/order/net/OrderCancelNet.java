/*
 * Posts an order cancellation with the order number, the reason and a request timestamp each time
 * the observable is subscribed. It then emits the server's MapBean unchanged and completes, so
 * every new subscription sends a fresh request.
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

public class OrderCancelNet {

    public static Observable<MapBean> getOrderCancelNet(final String orderNo, final String reason) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {

            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("order_no", orderNo);
                params.put("reason", reason);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                // No code check or parsing happens here, so the caller reads success or failure
                // from the emitted map.
                MapBean dataMap = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("order/cancel"), params);
                subscriber.onNext(dataMap);
                subscriber.onCompleted();
            }
        });
    }
}
