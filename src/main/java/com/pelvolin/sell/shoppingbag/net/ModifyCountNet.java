/*
 * Changes the quantity of a cart SKU through cart/incr. getModifyCountNet wraps the private
 * modifyCountNetResponse, which sends goods id, SKU id and count when subscribed. The reply
 * becomes a MapBean whose "data" holds a JPGoodsSkuIncrease when the code is "1000".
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
 * 增减购物车商品数量
 */

public class ModifyCountNet {
    public static final String API = "cart/incr";
    /**
     * Each subscription issues a fresh request and emits one MapBean. httpCode is always set, even
     * when the body fails to parse.
     */
    public static Observable<MapBean> getModifyCountNet(final String goodsId, final String skuId, final int num) {
        return modifyCountNetResponse(goodsId, skuId, num).map(new Func1<Response, MapBean>() {
            @Override
            public MapBean call(Response response) {
                MapBean mapBean = new MapBean();
                //httpcode
                mapBean.setHttpCode(response.httpCode);
                try {
                    // Parsing stops at the first JSONException, so code and msg are set only when
                    // "code" could be read.
                    JSONObject baseRootObj = new JSONObject(new String(response.data));
                    //得到code
                    String code = baseRootObj.getString("code");
                    mapBean.setCode(code);
                    // A missing "info" gives an empty message rather than an exception.
                    mapBean.setMsg(baseRootObj.optString("info"));
                    if ("1000".equals(code)) {
                        // Reached only for code "1000"; the cast expects "data" to be a JSON
                        // object.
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

    private static Observable<Response> modifyCountNetResponse(final String goodsId, final String skuId, final int num) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                Map<String, String> param = new HashMap<>();
                param.put("goods_id", goodsId);
                param.put("sku_id", skuId);
                // num is sent unchanged as decimal text, for example 2 becomes "2".
                param.put("num", String.valueOf(num));
                param.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                // Blocks the subscribing thread until NetEngine returns the Response.
                Response httpResult = NetEngine.doRequestWithCommonParams(API, param, true);
                subscriber.onNext(httpResult);
                subscriber.onCompleted();
            }
        });
    }
}
