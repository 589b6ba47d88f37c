/*
 * Adds a goods SKU to the cart through the cart/add endpoint and turns the reply into a MapBean.
 * getAddToShoppingBagNet wraps addToShoppingBagNetResponse and maps the raw Response through JSON
 * parsing. Nothing is sent until subscription, and each new subscriber triggers its own request.
 */
package com.pelvolin.sell.shoppingbag.net;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest.Response;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPGoodsSkuIncrease;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 添加到购物车
 */

public class AddToShoppingBagNet {
    public static final String API = "cart/add";

    /**
     * Emits one MapBean per subscription. httpCode is always copied, and code and msg come from
     * the JSON root. A JPGoodsSkuIncrease is added under "data" only when code is "1000".
     */
    public static Observable<MapBean> getAddToShoppingBagNet(final String goodsId, final String skuId,
                                                             final int num) {
        return addToShoppingBagNetResponse(goodsId, skuId, num).map(new Func1<Response, MapBean>() {
            @Override
            public MapBean call(Response response) {
                MapBean mapBean = new MapBean();
                //httpcode
                mapBean.setHttpCode(response.httpCode);
                try {
                    // The whole body is decoded as one JSON object. If it is not valid JSON, or
                    // "code" is absent, the JSONException skips everything below and the bean
                    // carries only the httpCode.
                    JSONObject baseRootObj = new JSONObject(new String(response.data));
                    //得到code
                    String code = baseRootObj.getString("code");
                    mapBean.setCode(code);
                    // optString yields an empty string when "info" is missing, so a missing
                    // message does not abort parsing.
                    mapBean.setMsg(baseRootObj.optString("info"));
                    if ("1000".equals(code)) {
                        // "data" is read only in this branch and is cast to JSONObject, so callers
                        // must check the code before fetching "data" from the bean.
                        JPGoodsSkuIncrease jpGoodsSkuIncrease = new JPGoodsSkuIncrease((JSONObject) baseRootObj.get("data"));
                        mapBean.put("data", jpGoodsSkuIncrease);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return mapBean;
            }
        });

    }

    /**
     * Public so callers can get the raw Response without parsing. The call blocks the subscribing
     * thread inside NetEngine, then emits one Response followed by completion.
     */
    public static Observable<Response> addToShoppingBagNetResponse(final String goodsId, final String skuId,
                                                                   final int num) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                Map<String, String> param = new HashMap<>();
                param.put("goods_id", goodsId);
                param.put("sku_id", skuId);
                // The count travels as decimal text, e.g. num 3 becomes "3".
                param.put("num", String.valueOf(num));
                param.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                Response httpResult = NetEngine.doRequestWithCommonParams(API, param, true);
                subscriber.onNext(httpResult);
                subscriber.onCompleted();
            }
        });
    }
}
