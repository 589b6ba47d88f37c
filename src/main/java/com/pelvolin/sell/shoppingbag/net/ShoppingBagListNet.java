/*
 * Fetches the cart contents from cart/activity/lists, optionally with reset and coupon parameters,
 * and maps the reply into a MapBean. getShoppingBagListNet subscribes to
 * getShoppingBagListNetResponse, which builds the parameters and sends the request on
 * subscription. The reply's "data" is parsed into a single JPShoppingBag. The raw-response method
 * is public for callers that parse the body themselves.
 */
package com.pelvolin.sell.shoppingbag.net;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest.Response;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 购物车列表
 */

public class ShoppingBagListNet {
    public static final String API = "cart/activity/lists";

    /**
     * isResrt decides whether randStr and resetStr are sent; couponCode and cancelCoupon are sent
     * in every case.
     */
    public static Observable<MapBean> getShoppingBagListNet(final String isResrt, final String randStr, final String resetStr, final String couponCode, final String cancelCoupon) {
        return getShoppingBagListNetResponse(isResrt, randStr, resetStr, couponCode, cancelCoupon).map(new Func1<Response, MapBean>() {
            @Override
            public MapBean call(Response response) {
                MapBean mapBean = new MapBean();
                //httpcode
                mapBean.setHttpCode(response.httpCode);
                try {
                    // Unparsable JSON or a missing "code" ends parsing, leaving only httpCode in
                    // the returned bean.
                    JSONObject baseRootObj = new JSONObject(new String(response.data));
                    //得到code
                    String code = baseRootObj.getString("code");
                    mapBean.setCode(code);
                    mapBean.setMsg(baseRootObj.optString("info"));
                    if ("1000".equals(code)) {
                        // The whole "data" object becomes one JPShoppingBag, stored under "data"
                        // only when code is "1000".
                        JSONObject dataObj = baseRootObj.optJSONObject("data");
                        JPShoppingBag bagGoods = new JPShoppingBag(dataObj);
                        mapBean.put("data", bagGoods);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return mapBean;
            }
        });

    }

    public static Observable<Response> getShoppingBagListNetResponse(final String isResrt, final String randStr, final String resetStr, final String couponCode, final String cancelCoupon) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                Map<String, String> map = new HashMap<>();
                // Only the exact string "1" adds the reset group: is_reset "1" with rand_str and
                // reset_str. For example, "0" or "true" sends just coupon_code, cancel_coupon and
                // request_time.
                if (isResrt.equals("1")) {
                    map.put("is_reset", isResrt);
                    map.put("rand_str", randStr);
                    map.put("reset_str", resetStr);
                }
                // These two keys are always present and carry null values if null was passed.
                map.put("coupon_code", couponCode);
                map.put("cancel_coupon", cancelCoupon);
                map.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                // Runs synchronously on the subscribing thread and emits one Response followed by
                // completion.
                Response httpResult = NetEngine.doRequestWithCommonParams(API, map, true);
                subscriber.onNext(httpResult);
                subscriber.onCompleted();
            }
        });
    }
}
