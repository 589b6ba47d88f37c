package com.pelvolin.ui.coupon.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.util.JPApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * The user's coupon lists: the paged "my coupons" list and the coupons a new user was given on
 * registering.
 */
public class CouponListApi {

    /**
     * One page of the user's coupons (coupon/mylist), parsed as MyCouponNet does: "data" the rows,
     * "is_available", "rule_url" and the empty-list banner.
     */
    public static Observable<MapBean> getCouponList(String page, String pageSize, String couponType) {
        return MyCouponNet.getMyCouponNet(page, pageSize, couponType);
    }

    /**
     * The coupons given on registering (coupon/registlist): "data" an ArrayList of CouponBean,
     * "couponCountTips" the line above them. Requested on subscription; every answer comes through
     * onNext.
     */
    public static Observable<MapBean> getRegistCoupons() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, JPApi.getURL("coupon/registlist"), params);
                if ("1000".equals(result.getCode())) {
                    JSONObject json = result.popJson();
                    JSONObject data = json == null ? null : json.optJSONObject("data");
                    ArrayList<CouponBean> coupons = new ArrayList<>();
                    if (data != null) {
                        JSONArray list = data.optJSONArray("list");
                        if (list != null) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = list.optJSONObject(i);
                                if (item != null) {
                                    coupons.add(new CouponBean(item));
                                }
                            }
                        }
                        result.put("couponCountTips", data.optString("couponCountTips"));
                    }
                    result.put("data", coupons);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }
}
