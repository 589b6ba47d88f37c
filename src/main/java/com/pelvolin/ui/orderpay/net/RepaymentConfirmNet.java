/*
 * Builds three RxJava Observables for the repayment pay flow. When subscribed, each one POSTs a
 * form to a refundpay endpoint through NetEngine, unpacks the JSON reply into the returned
 * MapBean, emits that MapBean once and then completes. The request runs on whatever thread
 * subscribes, because Observable.create does no scheduling of its own. All three calls send boid
 * and a fresh request_time, unpack the reply only when its code is "1000", and print and swallow
 * any exception while unpacking, so the subscriber still receives the map.
 */
package com.pelvolin.ui.orderpay.net;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.orderpay.bean.RepaymentConfirmBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class RepaymentConfirmNet {

    /**
     * 请求确认支付详情
     */
    public static Observable<MapBean> getRefundPayDetailNet(final String boid) {
        // The body runs again for every subscriber, so each subscription sends its own request
        // with its own request_time.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("boid", boid);
                paramMap.put("request_time", TimeUtil.getCurrentTimeString());
                MapBean map = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("refundpay/detail"), paramMap);
                try {
                    JSONObject json = map.popJson();
                    String code = map.getCode();
                    // Only a code of "1000" gets its data converted; any other code reaches the
                    // subscriber without a "data" bean.
                    if ("1000".equals(code)) {
                        if (json.optJSONObject("data") != null) {
                            JSONObject dataJson = json.optJSONObject("data");

                            RepaymentConfirmBean repaymentConfirmBean = new RepaymentConfirmBean(dataJson);
                            map.put("data", repaymentConfirmBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Emitted even after a caught exception, so callers must check the code and
                // whether "data" is present instead of waiting for onError.
                subscriber.onNext(map);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 请求支付结果
     */
    public static Observable<MapBean> getRefundPayResultNet(final String boid, final String pay_no, final String pay_type, final String client_pay_code) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("boid", boid);
                paramMap.put("pay_no", pay_no);
                // pay_type is left out of the form entirely when it is null or empty, while boid,
                // pay_no and client_pay_code are always put.
                if (!TextUtils.isEmpty(pay_type)) {
                    paramMap.put("pay_type", pay_type);
                }
                paramMap.put("client_pay_code", client_pay_code);
                paramMap.put("request_time", TimeUtil.getCurrentTimeString());
                MapBean map = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("refundpay/result"), paramMap);
                try {
                    JSONObject json = map.popJson();
                    String code = map.getCode();
                    if ("1000".equals(code)) {
                        JSONObject data = json.optJSONObject("data");

                        if (data != null) {
                            // Copies each field of data into the map under its own key as a
                            // string, so callers read the result fields straight from the MapBean.
                            // If getString throws partway, the keys copied so far stay and the
                            // rest are skipped.
                            Iterator<String> keys = data.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = data.getString(key);
                                map.put(key, value);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(map);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 请求支付信息
     */
    public static Observable<MapBean> getRefundPayNet(final String boid, final String pay_type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("boid", boid);
                paramMap.put("pay_type", pay_type);
                paramMap.put("request_time", TimeUtil.getCurrentTimeString());
                MapBean map = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("refundpay/pay"), paramMap);
                try {
                    JSONObject json = map.popJson();
                    String code = map.getCode();
                    if ("1000".equals(code)) {
                        JSONObject data = json.optJSONObject("data");

                        if (data != null) {
                            Iterator<String> keys = data.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = data.getString(key);
                                map.put(key, value);
                                // A non-empty pay_package is itself parsed as a JSON object, and
                                // its pay_string is lifted to the top-level "pay_string" key,
                                // which AlipayImpl reads. Invalid JSON there throws into the catch
                                // and stops the copying of the remaining keys.
                                if ("pay_package".equals(key) && !TextUtils.isEmpty(value.toString())) {
                                    JSONObject payPackageJson = new JSONObject(value.toString());
                                    if (payPackageJson != null) {
                                        map.put("pay_string", payPackageJson.optString("pay_string"));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(map);
                subscriber.onCompleted();
            }
        });
    }
}
