/*
 * Runs the settlement check before checkout. Two short overloads fill in defaults and delegate to
 * the full one, which posts every settlement field when subscribed and emits one MapBean. For a
 * "1000" response it flattens the response data into typed entries on that MapBean: message
 * fields, two goods lists, deletion params and optional pop-up tips.
 */
package com.pelvolin.ui.shoppingcart.api;

import android.support.annotation.Nullable;

import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;
import com.pelvolin.ui.sku.bean.PopTipsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SettleApi {


    public static Observable<MapBean> checkSettle(final @Nullable String couponCode, final @Nullable String activityIds, final String pageFrom,
                                              final String goodsInfo, final String content, final String buyMemCardParam, final String isVipUser) {

        // Passes empty strings for address, pay type and purse amount and null for userCoin; every
        // other argument comes from the caller.
        return checkSettle(couponCode, activityIds, pageFrom, "", "", "", goodsInfo, content, null, buyMemCardParam, isVipUser);

    }

    public static Observable<MapBean> checkSettle(final String pageFrom, final String goodsInfo, final String content) {

        // Minimal form: the coupon, activity and payment fields are empty, buyMemCardParam is
        // "-1", and userCoin and isVipUser are null.
        return checkSettle("", "", pageFrom, "", "", "", goodsInfo, content, null, "-1", null);

    }

    public static Observable<MapBean> checkSettle(final @Nullable String couponCode, final @Nullable String activityIds, final String pageFrom,
                                              final String addr, final String payType, final String jpPurseAmount,
                                              final String goodsInfo, final String content, final String userCoin, final String buyMemCardParam, final String isVipUser) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("coupon_code", couponCode);
                params.put("activity_ids", activityIds);
                params.put("page_from", pageFrom);
                params.put("addr", addr);
                params.put("pay_type", payType);
                params.put("jpPurse_amount", jpPurseAmount);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                params.put("goods_info", goodsInfo);
                params.put("content", content);
                // The city comes from stored preferences under "location_city" and defaults to an
                // empty string when none was saved.
                params.put("jpCity", PreferenceUtils.getStringWithDefault("location_city", ""));
                params.put("userCoinBalance", userCoin);
                params.put("buyMemCardParam", buyMemCardParam);
                params.put("isVipUser",isVipUser);
                MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.buildUrl("settle/check"), params);
                if ("1000".equals(result.getCode())) {
                    JSONObject data = result.popJson().optJSONObject("data");
                    // Substituting an empty object lets the puts below run unchanged: with no
                    // "data", msg, jumpUrl and delParams become "", msg_code becomes 0, and both
                    // goods lists are empty.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    result.put("msg",data.optString("msg"));
                    result.put("jumpUrl",data.optString("jumpUrl"));
                    result.put("msg_code",data.optInt("msg_code"));
                    result.put("data", parseGoods(data.optJSONArray("goods")));
                    result.put("beyondGoods", parseGoods(data.optJSONArray("beyondGoods")));
                    result.put("delParams", data.optString("delParams"));
                    JSONObject tipsJson = data.optJSONObject("popTips");
                    // popTips is the only optional key; it is absent from the result when the
                    // response has no popTips object.
                    if (tipsJson != null) {
                        PopTipsBean tipsBean = new PopTipsBean(tipsJson);
                        result.put("popTips", tipsBean);
                    }
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });

    }

    /**
     * Turns a JSON array into goods beans in array order and returns an empty list for a null
     * array; two elements, for example, give a two-item list.
     */
    private static List<JPShoppingBagGoods> parseGoods(JSONArray array) {

        List<JPShoppingBagGoods> goodsList = new ArrayList<>();
        if (array != null) {
            for (int i=0; i < array.length(); i++) {
                goodsList.add(new JPShoppingBagGoods(array.optJSONObject(i)));
            }
        }
        return goodsList;
    }
}
