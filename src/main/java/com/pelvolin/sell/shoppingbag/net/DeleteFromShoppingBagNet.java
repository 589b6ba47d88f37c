/*
 * Removes goods from the cart through cart/del and maps the reply into a MapBean. Only deleteNet
 * is public; it subscribes to the private deleteNetResponse, which sends the request when
 * subscribed. The reply is parsed like the add and count calls, storing a JPGoodsSkuIncrease under
 * "data".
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
 * 从购物车删除商品
 */

public class DeleteFromShoppingBagNet {
    public static final String API = "cart/del";

    /**
     * goodsInfo is sent as goods_info and type as from_type, with no checks or reformatting.
     */
    public static Observable<MapBean> deleteNet(final String goodsInfo, final String type) {
        return deleteNetResponse(goodsInfo, type).map(new Func1<Response, MapBean>() {
            @Override
            public MapBean call(Response response) {
                MapBean mapBean = new MapBean();
                //httpcode
                mapBean.setHttpCode(response.httpCode);
                try {
                    // If the body cannot be parsed, or "code" is missing, the exception is printed
                    // and the bean is returned with only httpCode.
                    JSONObject baseRootObj = new JSONObject(new String(response.data));
                    //得到code
                    String code = baseRootObj.getString("code");
                    mapBean.setCode(code);
                    mapBean.setMsg(baseRootObj.optString("info"));
                    if ("1000".equals(code)) {
                        // The "data" value is cast to JSONObject and read only when code equals
                        // "1000". For other codes the bean has no "data" entry.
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

    private static Observable<Response> deleteNetResponse(final String goodsInfo, final String type) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                Map<String, String> map = new HashMap<>();
                map.put("goods_info", goodsInfo);
                map.put( "from_type",type);
                map.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                // Blocks until NetEngine returns; each subscription emits exactly one Response,
                // then completion.
                Response httpResult = NetEngine.doRequestWithCommonParams(API, map, true);
                subscriber.onNext(httpResult);
                subscriber.onCompleted();
            }
        });
    }
}
