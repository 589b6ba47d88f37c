/*
 * Removes free goods from the cart through a cold Observable that, when subscribed, posts only the
 * deletion params and a request time.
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

public class FreeGoodsDeleteApi {


    public static Observable<MapBean> deleteFreeGoods(final String delParams) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("delParams", delParams);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.buildUrl("cart/deletefreegoods"), params);
                // The MapBean is emitted without checking its code or parsing it, leaving both to
                // the subscriber.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });

    }

}
