/*
 * Checks the goods in the cart against an optional coupon code and activity ids through
 * cart/goods/check. checkGoodsNet maps the raw Response from checkGoodsResponse into a MapBean
 * holding a list of JPShoppingBagGoods plus a server message and message code. The request runs on
 * subscription and again for each further subscriber.
 */
package com.pelvolin.sell.shoppingbag.net;

import android.support.annotation.Nullable;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest.Response;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 校验购物车商品
 */

public class CheckGoodsNet {
    public static final String API = "cart/goods/check";

    /**
     * Both arguments may be null and are passed on unchanged as request values.
     */
    public static Observable<MapBean> checkGoodsNet(@Nullable final String couponCode, @Nullable final String activityIds) {
        return checkGoodsResponse(couponCode, activityIds).map(new Func1<Response, MapBean>() {
            @Override
            public MapBean call(Response response) {
                MapBean mapBean = new MapBean();
                //httpcode
                mapBean.setHttpCode(response.httpCode);
                try {
                    // A body that is not JSON, or has no "code", raises JSONException. The bean
                    // then has only httpCode set and no "data", "msg" or "msg_code" entries.
                    JSONObject baseRootObj = new JSONObject(new String(response.data));
                    //得到code
                    String code = baseRootObj.getString("code");
                    mapBean.setCode(code);
                    mapBean.setMsg(baseRootObj.optString("info"));
                    if ("1000".equals(code)) {
                        JSONObject dataObj = baseRootObj.optJSONObject("data");
                        // A missing or non-object "data" is replaced by an empty object, so the
                        // reads below still run and yield defaults instead of throwing.
                        if (dataObj == null) {
                            dataObj = new JSONObject();
                        }
                        List<JPShoppingBagGoods> goodsList = new ArrayList<JPShoppingBagGoods>();
                        JSONArray goodArray = dataObj.optJSONArray("goods");
                        // The same fallback applies to "goods". With no array the loop runs zero
                        // times, e.g. a reply whose data is {} gives msg "", msg_code 0 and an
                        // empty list.
                        if (goodArray == null) {
                            goodArray = new JSONArray();
                        }
                        String msg = dataObj.optString("msg");
                        // optInt returns 0 when "msg_code" is absent or not numeric, so a stored 0
                        // may mean either case.
                        int msg_code = dataObj.optInt("msg_code");
                        // Goods are added in the order the server lists them.
                        for (int j = 0; j < goodArray.length(); j++) {
                            JPShoppingBagGoods bagGoods = new JPShoppingBagGoods(goodArray.optJSONObject(j));
                            goodsList.add(bagGoods);
                        }
                        // These three entries exist only when code is "1000". For any other code
                        // the caller sees just httpCode, code and msg.
                        mapBean.put("msg", msg);
                        mapBean.put("msg_code",msg_code);
                        mapBean.put("data", goodsList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return mapBean;
            }
        });

    }

    public static Observable<Response> checkGoodsResponse(@Nullable final String couponCode, @Nullable final String activityIds) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                Map<String, String> map = new HashMap<>();
                // HashMap accepts null values, so a null coupon code or activity id is stored as a
                // null entry rather than left out.
                map.put("coupon_code", couponCode);
                map.put("activity_ids", activityIds);
                map.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));
                Response httpResult = NetEngine.doRequestWithCommonParams(API, map, true);
                subscriber.onNext(httpResult);
                subscriber.onCompleted();
            }
        });
    }
}
