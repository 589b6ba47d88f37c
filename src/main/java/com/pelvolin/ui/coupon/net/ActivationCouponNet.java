/*
 * Activates a coupon code by POSTing it with its activation source to the coupon/activate
 * endpoint. The request runs inside an Observable, so nothing is sent until something subscribes.
 * The subscriber then receives the response bean, with its JSON body popped and stored back under
 * "data".
 */
package com.pelvolin.ui.coupon.net;

import cn.jiajixin.nuwa.Hack;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.pelvolin.util.JPApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 激活优惠券
 */

public class ActivationCouponNet {

    static {
        // Boolean.FALSE unboxes to false, so this branch never runs; it only names the Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Observable<MapBean> getActivationCouponNet(final String couponCode, final String activeFrom){

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                map.put("coupon_code", couponCode);
                map.put("active_from", activeFrom);

                // This runs synchronously on the subscribing thread, and each new subscription
                // sends a fresh request.
                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, JPApi.getURL("coupon/activate"), map);
                JSONObject object = mapBean.popJson();
                mapBean.put("data",object);

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
