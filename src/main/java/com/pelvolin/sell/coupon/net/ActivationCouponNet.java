/*
 * Activates a coupon by its code. getActivationResponse posts the code and its source to the
 * activate endpoint when subscribed. getActivationCouponNet maps the raw reply into a MapBean
 * holding the HTTP status, the server code and info message, and the data object.
 */
package com.pelvolin.sell.coupon.net;

import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ActivationCouponNet {

    public final static String API = "coupon/activate";

    /**
     * 获得兑换优惠券信息
     */
    public static Observable<MapBean> getActivationCouponNet(final String coupon_code, final String active_from){
        return getActivationResponse(coupon_code, active_from).map(new Func1<HttpRequest.Response, MapBean>() {
            @Override
            public MapBean call(HttpRequest.Response httpResult) {
                MapBean map = new MapBean();
                map.setHttpCode(httpResult.httpCode);
                try {
                    // The body is decoded with the platform default charset. A non-JSON body or a
                    // missing code field throws, which leaves the bean with only its HTTP code
                    // set.
                    JSONObject response = new JSONObject(new String(httpResult.data));
                    String code = response.getString("code");
                    map.setCode(code);
                    map.setMsg(response.optString("info"));
                    JSONObject data = response.optJSONObject("data");
                    // The object is stored as-is, so it is null when the reply has no data object.
                    map.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        });
    }

    public static Observable<HttpRequest.Response> getActivationResponse(final String coupon_code, final String active_from){
        return Observable.create(new Observable.OnSubscribe<HttpRequest.Response>() {
            @Override
            public void call(Subscriber<? super HttpRequest.Response> subscribe) {
                Map<String, String> param = new HashMap<>();
                param.put("coupon_code", coupon_code);
                param.put("active_from", active_from);
                // The request runs synchronously on the subscribing thread, and each new
                // subscription sends it again.
                HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(API, param, true);
                subscribe.onNext(httpResult);
                subscribe.onCompleted();
            }
        });
    }
}
