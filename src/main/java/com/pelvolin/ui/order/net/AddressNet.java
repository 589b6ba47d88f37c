/*
 * Wraps two address requests as RxJava observables, and each subscription sends one POST, emits
 * the resulting MapBean once and completes. The list call reshapes the server's JSON into map
 * entries: a request time, counts and limits, and a list of JPDeliverInfo beans under "data". The
 * modify call sends an address and an order number and passes the server's reply through
 * unchanged. Neither method calls onError, so callers judge success from the emitted MapBean
 * itself.
 */
package com.pelvolin.ui.order.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.address.bean.JPDeliverInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AddressNet {

    public static Observable<MapBean> getAddressListNet() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // No parameters are passed here, so the request carries only what NetEngine adds
                // on its own.
                MapBean respMap = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("address/lists"), null);
                JSONObject jsonObject = respMap.popJson();
                JSONObject dataObj = null;
                // Both checks must pass before anything is added, so a missing body or a missing
                // "data" object leaves the map as the request returned it.
                if (jsonObject != null && (dataObj = jsonObject.optJSONObject("data")) != null) {
                    respMap.put("request_time", TimeUtil.getCurrentTimeString());
                    // optInt and optString fall back to 0 and "" when a key is absent, so a
                    // missing count looks the same as a zero one.
                    respMap.put("count", dataObj.optInt("count"));
                    respMap.put("limitNum", dataObj.optInt("limitNum"));
                    respMap.put("limitTips", dataObj.optString("limitTips"));

                    JSONArray addressJsonArray = dataObj.optJSONArray("list");
                    // An empty or absent list adds no "data" entry at all rather than an empty
                    // list, so readers must handle a missing key.
                    if (!MiscUtils.isEmpty(addressJsonArray)) {
                        List<JPDeliverInfo> addresses = new ArrayList<JPDeliverInfo>();
                        for (int i = 0; i < addressJsonArray.length(); i++) {
                            JPDeliverInfo addressInfo = new JPDeliverInfo(addressJsonArray.optJSONObject(i));
                            addresses.add(addressInfo);
                        }
                        respMap.put("data", addresses);
                    }
                }
                // The map is emitted even when parsing was skipped.
                subscriber.onNext(respMap);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> getModifyAddressNet(final String addr, final String order_no) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("addr", addr);
                params.put("order_no", order_no);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                MapBean respMap = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("order/editaddr"), params);
                subscriber.onNext(respMap);
                subscriber.onCompleted();
            }
        });
    }
}
