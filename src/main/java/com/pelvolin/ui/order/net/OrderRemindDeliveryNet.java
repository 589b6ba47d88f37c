/*
 * Posts a delivery reminder for one order number with a timestamp each time the observable is
 * subscribed, then emits the server's MapBean as returned and completes. Re-subscribing sends
 * another reminder.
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

public class OrderRemindDeliveryNet {

    public static Observable<MapBean> getOrderRemindDeliveryNet(final String orderNo) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {

            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("order_no", orderNo);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                // The reply is not checked, so callers decide success from the emitted map's code.
                MapBean dataMap = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("order/reminddelivery"), params);
                subscriber.onNext(dataMap);
                subscriber.onCompleted();
            }
        });
    }
}
