/*
 * Loads one page of the user's coupons. getMyCouponNetResponse sends the page, page size and
 * status filter to the list endpoint when subscribed. getMyCouponNet parses the reply into a
 * MapBean with the HTTP code, server code, message and rule_url, plus a CouponBean list when the
 * code is "1000". Unlike CanUseCouponNet, these beans keep canUse at its default, and elements
 * that are not objects are skipped.
 */
package com.pelvolin.sell.coupon.net;

import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.coupon.bean.CouponBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class MyCouponNet {

    public final static String API = "coupon/list3";

    /**
     * 获得我的优惠券
     */
    public static Observable<MapBean> getMyCouponNet(final String page, final String pageSize, final String type){
        return getMyCouponNetResponse(page, pageSize, type).map(new Func1<HttpRequest.Response, MapBean>() {
            @Override
            public MapBean call(HttpRequest.Response httpResult) {
                MapBean map = new MapBean();
                map.setHttpCode(httpResult.httpCode);
                try {
                    JSONObject response = new JSONObject(new String(httpResult.data));
                    String code = response.getString("code");
                    map.setCode(code);
                    map.setMsg(response.optString("info"));
                    JSONObject jsonObject = response.optJSONObject("data");
                    // rule_url is set for every parsed reply, including failures. A missing data
                    // object falls back to the fixed address below, while a data object without
                    // rule_url yields "" from optString.
                    if (jsonObject != null)
                        map.put("rule_url", jsonObject.optString("rule_url"));
                    else
                        map.put("rule_url", "http://m.shop.example/coupon/rules");
                    if ("1000".equals(code)){
                        JSONArray mJsonArray = null;
                        if (jsonObject != null)
                            mJsonArray = jsonObject.optJSONArray("list");
                        // With code "1000", data always holds a list, which is empty when the data
                        // object or its list array is missing.
                        ArrayList<CouponBean> couponList = new ArrayList<CouponBean>();
                        if (mJsonArray != null) {
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject jsonObject1 = mJsonArray.optJSONObject(i);
                                // A null or non-object element is passed over, so one bad entry
                                // does not abort the whole page.
                                if (jsonObject1 != null) {
                                    int ju_id = jsonObject1.optInt("ju_id");
                                    String coupon_code = jsonObject1.optString("coupon_code");
                                    int status = jsonObject1.optInt("status");
                                    String money = jsonObject1.optString("money");
                                    String endtime = jsonObject1.optString("end_time");
                                    CouponBean bean = new CouponBean(ju_id, coupon_code, status, money, endtime);
                                    bean.startTime = jsonObject1.optString("start_time");
                                    bean.couponName = jsonObject1.optString("coupon_name");
                                    bean.apBeloneName = jsonObject1.optString("ap_belone_name");
                                    bean.useFrom = jsonObject1.optInt("use_from");
                                    bean.type = jsonObject1.optInt("type");
                                    bean.ab_use_platform = jsonObject1.optString("ab_use_platform");
                                    // Fields other than canUse are filled the same way as in
                                    // CanUseCouponNet.parseData, so a new field must be added in
                                    // both places.
                                    bean.coupon_use_condition = jsonObject1.optString("coupon_use_condition","");
                                    couponList.add(bean);
                                }
                            }
                        }
                        map.put("data", couponList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }
        });
    }

    public static Observable<HttpRequest.Response> getMyCouponNetResponse(final String page, final String pageSize, final String type){
        return Observable.create(new Observable.OnSubscribe<HttpRequest.Response>() {
            @Override
            public void call(Subscriber<? super HttpRequest.Response> subscribe) {
                Map<String, String> param = new HashMap<>();
                // The parameter names differ from the arguments: pageSize is sent as pagenum and
                // type as status.
                param.put("page", page);
                param.put("pagenum", pageSize);
                param.put("status", type);
                // The request runs synchronously on the subscribing thread, once per subscription.
                HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(API, param, true);
                subscribe.onNext(httpResult);
                subscribe.onCompleted();
            }
        });
    }
}
