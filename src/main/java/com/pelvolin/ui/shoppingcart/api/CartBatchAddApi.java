/*
 * Wraps the batch add-to-cart POST in a cold Observable: nothing is sent until subscription, and
 * each subscription sends a fresh request with a new request_time.
 */
package com.pelvolin.ui.shoppingcart.api;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class CartBatchAddApi {

    public static Observable<MapBean> addBatch(final String goods) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("goods", goods);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.buildUrl("cart/addbatch"), params);
                // The response is emitted as-is, with no code check or parsing, so callers must
                // inspect the MapBean themselves.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });

    }
}
