/*
 * Requests order detail and rebuy data. The detail observable posts the order number, pay type,
 * wallet amount, an optional page origin and the saved city, and on code "1000" stores a
 * NewOrderDetailBean under "data". The rebuy method runs synchronously on the caller's thread: it
 * posts the user id with a content string and, on code "1000" with a data object, stores an
 * OrderRebuyBean. Parsing exceptions in the rebuy path are printed, and the unparsed map is still
 * returned.
 */
package com.pelvolin.ui.order.net;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.bean.OrderRebuyBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class OrderDetailNet {

    /**
     * 订单详情
     */
    public static Observable<MapBean> getOrderDetialNet(final String orderNo, final String payType, final String amount, final String pageFrom) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {

            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("order_no", orderNo);
                params.put("pay_type", payType);
                params.put("jpPurse_amount", amount);
                // TextUtils.isEmpty is true for both null and "", so in either case the key is
                // left out rather than sent empty.
                if(!TextUtils.isEmpty(pageFrom)) {
                    params.put("pageFrom", pageFrom);
                }
                params.put("request_time", TimeUtil.getCurrentTimeString());
                // The city comes from the "location_city" preference and falls back to "" if it
                // was never saved, so the key is always present.
                params.put("jpCity", PreferenceUtils.getStringWithDefault("location_city", ""));
                MapBean respMap = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("order/detail"), params);
                if ("1000".equals(respMap.getCode())) {
                    JSONObject jsonObject = respMap.popJson();
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    NewOrderDetailBean orderDetailBean = new NewOrderDetailBean(dataJson);
                    respMap.put("data", orderDetailBean);
                }
                subscriber.onNext(respMap);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 获取再次购买数据
     */
    public static MapBean getOrderRebuyData(String content) {
        // No observable wraps this method, so the calling thread is blocked for the whole request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        params.put("content", content);
        params.put("request_time", TimeUtil.getCurrentTimeString());
        MapBean respMap = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("orderbuy/info"), params);
        JSONObject jsonObject;
        // Any exception from reading or parsing the body is caught and printed, and respMap is
        // returned without a "data" bean instead of an error being thrown.
        try {
            jsonObject = respMap.popJson();
            if ("1000".equals(respMap.getCode())) {
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson != null) {
                    OrderRebuyBean orderRebuyBean = new OrderRebuyBean(dataJson);
                    respMap.put("data", orderRebuyBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return respMap;
    }
}
