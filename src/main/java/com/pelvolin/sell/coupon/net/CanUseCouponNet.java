/*
 * Fetches the coupons for the current cart. getCanUseCouponNetResponse calls the cart endpoint
 * with no extra parameters, and getCanUseCouponNet turns the JSON reply into a MapBean whose data
 * is one flat list. Usable coupons come first. When unusable ones exist, a separator bean follows
 * them and then the unusable coupons, each flagged through parseData. Nothing is put under data
 * unless the server code is "1000".
 */
package com.pelvolin.sell.coupon.net;

import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.util.JPLog;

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

public class CanUseCouponNet {

    public final static String API = "coupon/cart";

    /**
     * 可用优惠券
     */
    public static Observable<MapBean> getCanUseCouponNet(){
        JPLog.e("dev_log", "开始获取数据");
        return getCanUseCouponNetResponse().map(new Func1<HttpRequest.Response, MapBean>() {
            @Override
            public MapBean call(HttpRequest.Response httpResult) {
                MapBean map = new MapBean();
                map.setHttpCode(httpResult.httpCode);
                try {
                    // If the body is not JSON or has no code field, the JSONException is caught
                    // below and the bean carries only its HTTP code.
                    JSONObject response = new JSONObject(new String(httpResult.data));
                    String code = response.getString("code");
                    map.setCode(code);
                    map.setMsg(response.optString("info"));
                    // On any other code the bean holds only the HTTP code, server code and
                    // message, so callers must check the code before reading data.
                    if ("1000".equals(code)){
                        JSONObject object = response.optJSONObject("data");
                        // A missing data object is treated as empty, so both arrays are null and
                        // parseData returns empty lists. In that case data is set to an empty list
                        // rather than left absent.
                        if (object == null) {
                            object = new JSONObject();
                        }
                        List<CouponBean> mList = new ArrayList<CouponBean>();

                        // For example, 2 usable and 1 unusable coupon give a list of 4: the two
                        // usable ones, an empty separator bean, then the unusable one. With no
                        // unusable coupons no separator is added.
                        List<CouponBean> list = parseData(true, object.optJSONArray("available_lists"));
                        if (list.size() != 0){
                            mList.addAll(list);
                        }
                        List<CouponBean> list1 = parseData(false, object.optJSONArray("invalid_lists"));
                        if (list1.size() != 0){
                            // empty bean separates the unusable coupons from the usable ones
                            CouponBean bean = new CouponBean();
                            mList.add(bean);
                            mList.addAll(list1);
                        }
                        map.put("data", mList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is logged even when parsing failed or the code was not "1000".
                JPLog.e("dev_log", "数据成功获取");
                return map;
            }
        });
    }

    /**
     * Builds one bean per array element and applies canUse to all of them. A null array yields an
     * empty list; each element must be non-null. Missing fields get optInt/optString defaults (0 and ""), and
     * coupon_use_condition defaults to "".
     */
    private static List<CouponBean> parseData(boolean canUse, JSONArray mJsonArray){
        ArrayList<CouponBean> couponList = new ArrayList<CouponBean>();
        if (mJsonArray == null) {
            return couponList;
        }
        for (int i = 0; i < mJsonArray.length(); i++) {
            JSONObject jsonObject = mJsonArray.optJSONObject(i);
            int ju_id = jsonObject.optInt("ju_id");
            String coupon_code = jsonObject.optString("coupon_code");
            int status = jsonObject.optInt("status");
            String money = jsonObject.optString("money");
            String endtime = jsonObject.optString("end_time");
            CouponBean bean = new CouponBean(ju_id, coupon_code, status, money, endtime);
            bean.startTime = jsonObject.optString("start_time");
            bean.couponName = jsonObject.optString("coupon_name");
            bean.apBeloneName = jsonObject.optString("ap_belone_name");
            bean.useFrom = jsonObject.optInt("use_from");
            bean.type = jsonObject.optInt("type");
            bean.ab_use_platform = jsonObject.optString("ab_use_platform");
            // canUse is the only field set differently for the two arrays, and it is what tells
            // the two groups apart once they are merged into one list.
            bean.canUse = canUse;
            bean.coupon_use_condition = jsonObject.optString("coupon_use_condition","");
            couponList.add(bean);
        }
        return couponList;
    }

    public static Observable<HttpRequest.Response> getCanUseCouponNetResponse(){
        return Observable.create(new Observable.OnSubscribe<HttpRequest.Response>() {
            @Override
            public void call(Subscriber<? super HttpRequest.Response> subscribe) {
                Map<String, String> param = new HashMap<>();
                // The parameter map is empty. The request runs synchronously on the subscribing
                // thread, once per subscription.
                HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(API, param, true);
                subscribe.onNext(httpResult);
                subscribe.onCompleted();
            }
        });
    }
}
