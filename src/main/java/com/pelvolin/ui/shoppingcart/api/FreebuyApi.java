/*
 * Loads the goods offered by one or more gift activities through a cold Observable. On
 * subscription it sends a GET with the activity ids, user id and client info, then emits one
 * MapBean. For a "1000" response with a "data" object, it replaces "data" with a list of
 * FreebuyGoodItemBean built from "goods_list".
 */
package com.pelvolin.ui.shoppingcart.api;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.shoppingcart.bean.FreebuyGoodItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FreebuyApi {

    public static Observable<MapBean> fetchFreebuyGoods(final String giftActivityIds) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("gift_activity_ids", giftActivityIds);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                // The uid is read from UserPrefs at subscription time, not when the Observable is
                // created.
                params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
                params.put("app_version", MiscUtils.getChannel());
                MapBean result = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.buildUrl("cart/freebuy"), params);
                if ("1000".equals(result.getCode())) {
                    JSONObject dataJson = result.popJson().optJSONObject("data");
                    if (dataJson != null) {
                        // The list is put even when "goods_list" is missing, so subscribers get an
                        // empty list rather than no entry; three array items, for example, give
                        // three beans in array order.
                        List<FreebuyGoodItemBean> freeList = new ArrayList<>();
                        JSONArray goodsJson = dataJson.optJSONArray("goods_list");
                        if (goodsJson != null) {
                            for (int i=0; i < goodsJson.length(); i++) {
                                freeList.add(new FreebuyGoodItemBean(goodsJson.optJSONObject(i)));
                            }
                        }
                        result.put("data", freeList);
                    }
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });

    }
}
