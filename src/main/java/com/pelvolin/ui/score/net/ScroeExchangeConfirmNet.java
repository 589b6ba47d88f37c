/*
 * Wraps six mall-order and payment POST endpoints as RxJava Observables. Each one builds a string
 * parameter map stamped with the current request time and calls NetEngine.request synchronously
 * inside the subscription, so it runs on whatever scheduler the caller subscribes on. It then
 * reshapes the response's "data" object into the same MapBean and emits that MapBean once before
 * completing. Errors while reading "data" are printed and swallowed, so callers must inspect the
 * MapBean rather than rely on onError for bad payloads.
 */
package com.pelvolin.ui.score.net;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.score.bean.ScoreExchangeConfirmBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Stateless holder of static factories; no fields exist, so separate calls share nothing but the
 * network layer.
 */
public class ScroeExchangeConfirmNet {
    /**
     * Confirms an exchange against mallorder/confirm and stores the parsed data as a
     * ScoreExchangeConfirmBean under "data". The address comes first here but second in
     * getOrderCheckmNet, so callers must match each signature's order.
     */
    public static Observable<MapBean> getExchangeConfirmNet(final String addrId ,final String goods_id ,final String pay_type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> paramMap = new HashMap<String,String>();
                paramMap.put("addr",addrId);
                paramMap.put("goodsId",goods_id);
                paramMap.put("pay_type",pay_type);
                // The timestamp is read inside call, so every subscription, including a retry,
                // sends a fresh request_time.
                paramMap.put("request_time", TimeUtil.getCurrentTimeString());

                // Nothing is sent until subscription; each new subscriber triggers its own POST.
                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getApiUrl("mallorder/confirm"), paramMap);
                try {
                    // optJSONObject yields null when "data" is absent or not an object, and then
                    // the bean wrapping is skipped.
                    JSONObject jsonDatas = mapBean.popJson().optJSONObject("data");
                    if (jsonDatas != null) {
                        mapBean.put("data", new ScoreExchangeConfirmBean(jsonDatas));

                    }
                } catch (Exception e1) {
                    // Any failure, including one thrown by the bean constructor, is only printed,
                    // and execution falls through to emit the MapBean anyway.
                    e1.printStackTrace();
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
    /**
     * @print 订单验证
     */
    public static Observable<MapBean> getOrderCheckmNet(final String goods_id ,final String addr ,final String pay_type ,final String page_from) {
        // Validates an order at mallorder/check and flattens every field of "data" into top-level
        // MapBean entries.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> paramMap = new HashMap<String,String>();
                paramMap.put("goodsId", goods_id);
                paramMap.put("addr", addr);
                paramMap.put("pay_type", pay_type);
                paramMap.put("page_from", page_from);
                paramMap.put("request_time", TimeUtil.getCurrentTimeString());

                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getApiUrl("mallorder/check"), paramMap);
                try {
                    JSONObject jsonDatas = mapBean.popJson().optJSONObject("data");
                    if (jsonDatas != null) {
                        // Key order follows the JSON iterator, which is not guaranteed to match
                        // the server's order.
                        Iterator<String> keys = jsonDatas.keys();
                        while(keys.hasNext()){
                            String keyTemp = keys.next();
                            // getString turns non-string values into text, so data
                            // {"order_no":"A1","count":5} yields order_no="A1" and count="5". A
                            // nested object is stored as its JSON text.
                            mapBean.put(keyTemp, jsonDatas.getString(keyTemp));
                        }

                    }
                } catch (Exception e1) {
                    // If getString throws partway through, the keys copied before it stay in the
                    // MapBean and the rest are missing.
                    e1.printStackTrace();
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
    /**
     * @print 创建订单
     */
    public static Observable<MapBean> getOrderCreatemNet(final String username,final String goods_id,final String addr,final String pay_type) {
        // Creates an order at mallorder/create using the same flattening as the check call. It
        // also lifts pay_string out of the nested pay_package so callers can read it directly.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> paramMap = new HashMap<String,String>();
                paramMap.put("username", username);
                paramMap.put("goodsId", goods_id);
                paramMap.put("addr", addr);
                paramMap.put("pay_type", pay_type);
                paramMap.put("request_time", TimeUtil.getCurrentTimeString());

                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getApiUrl("mallorder/create"), paramMap);
                try {
                    JSONObject jsonDatas = mapBean.popJson().optJSONObject("data");
                    if (jsonDatas != null) {
                        Iterator<String> keys = jsonDatas.keys();
                        while(keys.hasNext()){
                            String keyTemp = keys.next();
                            String mValueTemp = jsonDatas.getString(keyTemp);
                            mapBean.put(keyTemp, mValueTemp);
                            // pay_package was flattened to JSON text by getString, so it is parsed
                            // again here to reach its inner fields.
                            if(("pay_package").equals(keyTemp)){
                                if(!TextUtils.isEmpty(mValueTemp.toString())){
                                    // A pay_package that is not valid JSON throws here, and the
                                    // catch then stops the loop, so later keys are not copied.
                                    JSONObject jsonObject = new JSONObject(mValueTemp.toString());
                                    if(jsonObject != null){
                                        // optString gives an empty string when pay_package has no
                                        // pay_string field.
                                        mapBean.put("pay_string", jsonObject.optString("pay_string"));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
    /**
     * @print post mathod //兑换返回结果
     */
    public static Observable<MapBean> getMallPayResultNet(final String pay_no,final String pay_type,final String client_pay_code,final String order_no) {
        // Queries the payment outcome at mallorder/result, sending the client-side pay code along
        // with both the pay and order numbers. The data is wrapped as a JPPayResultBean under
        // "data".
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> paramMap = new HashMap<String,String>();
                paramMap.put("pay_no", pay_no);
                paramMap.put("order_no", order_no);
                paramMap.put("pay_type", pay_type);
                paramMap.put("client_pay_code", client_pay_code);
                paramMap.put("request_time", TimeUtil.getCurrentTimeString());

                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getApiUrl("mallorder/result"), paramMap);
                try {
                    JSONObject jsonDatas = mapBean.popJson().optJSONObject("data");
                    if (jsonDatas != null) {
                        mapBean.put("data", new JPPayResultBean(jsonDatas));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * @print post mathod
     */
    public static Observable<MapBean> getMallPayNet(final String pay_type, final String order_no) {
        // Starts payment for an existing order at mallorder/pay. It copies "data" into top-level
        // keys and extracts pay_string from pay_package exactly as getOrderCreatemNet does.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> paramMap = new HashMap<String,String>();
                paramMap.put("order_no", order_no);
                paramMap.put("pay_type", pay_type);
                paramMap.put("request_time", TimeUtil.getCurrentTimeString());

                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getApiUrl("mallorder/pay"), paramMap);
                try {
                    JSONObject jsonDatas = mapBean.popJson().optJSONObject("data");
                    if (jsonDatas != null) {
                        Iterator<String> keys = jsonDatas.keys();
                        while(keys.hasNext()){
                            String keyTemp = keys.next();
                            String mValueTemp = jsonDatas.getString(keyTemp);
                            mapBean.put(keyTemp, mValueTemp);
                            // As in the create call, a malformed pay_package aborts copying the
                            // remaining keys.
                            if(("pay_package").equals(keyTemp)){
                                if(!TextUtils.isEmpty(mValueTemp.toString())){
                                    JSONObject jsonObject = new JSONObject(mValueTemp.toString());
                                    if(jsonObject != null){
                                        mapBean.put("pay_string", jsonObject.optString("pay_string"));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
    /**
     * @print post mathod  //选择支付方式
     */
    public static Observable<MapBean> getMallPayWayListNet(final String from,final String pay_type) {
        // Loads the available payment methods from payway/lists and turns each entry of data.lists
        // into a MethodBean.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> paramMap = new HashMap<String,String>();
                paramMap.put("from", from);
                paramMap.put("pay_type", pay_type);
                paramMap.put("request_time", TimeUtil.getCurrentTimeString());
                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getApiUrl("payway/lists"), paramMap);
                try {
                    JSONObject jsonDatas = mapBean.popJson().optJSONObject("data");
                    if (jsonDatas != null) {
                        // The list is created before the array is checked, so when "data" exists
                        // but "lists" is missing or empty, "data" holds an empty list rather than
                        // being absent.
                        List<MethodBean> mMethodBeanList = new ArrayList<MethodBean>();
                        JSONArray jsonarray = jsonDatas.optJSONArray("lists");
                        if (!MiscUtils.isEmpty(jsonarray)) {
                            for (int i = 0; i < jsonarray.length(); i++) {
                                // optJSONObject returns null for an entry that is not an object,
                                // and that null goes straight to the MethodBean constructor.
                                MethodBean mMethodBean = new MethodBean(jsonarray.optJSONObject(i));
                                mMethodBeanList.add(mMethodBean);
                            }
                        }
                        // If the loop throws, this put is skipped and no partial list is stored.
                        mapBean.put("data",mMethodBeanList);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
