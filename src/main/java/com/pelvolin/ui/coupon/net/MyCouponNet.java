/*
 * Requests a page of coupons from the coupon/mylist endpoint and reshapes the reply into a MapBean
 * for the subscriber. getMyCouponNet builds the request map and posts it when subscribed. It then
 * copies page-level fields such as rule_url and the empty-state image, msg and url onto the bean.
 * Only when the reply code is "1000" does it also add the list built by parseData. test feeds a
 * fixed JSON reply with status 200 through NetEngine.parseResponse instead of the network.
 */
package com.pelvolin.ui.coupon.net;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.ApiClient;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.coupon.bean.MyCouponBean;
import com.pelvolin.util.JPApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MyCouponNet {

    static {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only names the Hack
        // class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The three arguments go into the POST body as page, pagenum and coupon_type. Every
     * subscription sends its own request on the subscribing thread, and exactly one onNext is
     * followed by onCompleted.
     */
    public static Observable<MapBean> getMyCouponNet(final String page, final String pageSize, final String couponType){

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                map.put("page", page);
                // The server key is "pagenum" even though the value comes from pageSize.
                map.put("pagenum", pageSize);
                map.put("coupon_type", couponType);

                MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, JPApi.getURL("coupon/mylist"), map);

                // The body is popped once here, so later steps work from jsonObject and dataObj
                // rather than reading the bean again.
                JSONObject jsonObject = mapBean.popJson();
                // This is declared outside the if so the code-"1000" step below can reuse it; it
                // stays null when the body or its "data" object is missing.
                JSONObject dataObj = null;
                if (jsonObject != null){
                    dataObj = jsonObject.optJSONObject("data");
                    if (dataObj != null){
                        mapBean.put("rule_url", dataObj.optString("rule_url"));
                        mapBean.put("couponcenter", dataObj.optString("couponcenter"));
                        // optInt gives 0 both for an explicit 0 and for a missing or non-numeric
                        // value, so either case fills the empty-state fields. The canned reply in
                        // test has is_available "1", which parses to 1 and skips this branch.
                        if (dataObj.optInt("is_available") == 0){
                            JSONObject listObj = dataObj.optJSONObject("empty_list");
                            if (listObj != null){
                                mapBean.put("image", listObj.optString("image"));
                                mapBean.put("msg", listObj.optString("msg"));
                                mapBean.put("url", listObj.optString("url"));
                            }
                        }
                    } else {
                        // The same fallback rule_url is used whether "data" is absent or the whole
                        // body is, so the bean always carries a rule_url key.
                        mapBean.put("rule_url", "https://m.shop.example/coupon/rules");
                    }
                } else {
                    mapBean.put("rule_url", "https://m.shop.example/coupon/rules");
                }

                // The list, coupon_type and is_available are added only on code "1000" with a data
                // object. rule_url and the empty-state fields above are set regardless of the
                // code.
                if ("1000".equals(mapBean.getCode())){
                    if (dataObj != null){
                        // A missing "list" array still yields an empty list here, not null.
                        mapBean.put("data", parseData(dataObj.optJSONArray("list")));
                        mapBean.put("coupon_type",dataObj.optString("coupon_type"));
                        mapBean.put("is_available",dataObj.optInt("is_available"));
                    }
                }

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Wraps every array element in a MyCouponBean in array order, with no filtering by entry type.
     * A null array gives an empty list.
     */
    static List<MyCouponBean> parseData(JSONArray jsonArray){
        List<MyCouponBean> couponListData = new ArrayList<>();
        if (jsonArray != null){
            for (int i = 0; i < jsonArray.length(); i++){
                // optJSONObject returns null for an element that is not an object, and that null
                // is passed to the constructor as is.
                couponListData.add(new MyCouponBean(jsonArray.optJSONObject(i)));
            }
        }
        return couponListData;
    }

    /**
     * Builds an ApiClient.HttpResponse by hand and returns the result of NetEngine.parseResponse
     * on it, without any network call.
     */
    private static MapBean test(){
        ApiClient.HttpResponse response = new ApiClient.HttpResponse();

        // The list holds 10 entries, matching list_count "10": two "tab_name" headers and eight
        // "coupon" entries. parseData would wrap all ten, headers included.
        response.body = "{\"code\":\"1000\",\"info\":\"\",\"data\":{\"is_available\":\"1\",\"list_count\":\"10\",\"list\":[{\"type\":\"tab_name\",\"name\":\"品牌专享券\"},{\"type\":\"coupon\",\"data\":{\"ju_id\":\"88374689\",\"coupon_code\":\"36VRUXKPDB33WB6\",\"status\":\"0\",\"money\":\"5\",\"end_time\":\"2017-04-01 10:00\",\"start_time\":\"2017-03-27 20:00\",\"coupon_name\":\"满5元减5元\",\"ap_belone_name\":\"示例品牌裤子专场\",\"use_from\":\"0\",\"ab_use_platform\":\"\",\"type\":\"3\",\"coupon_use_condition\":\"满5元可用\",\"url\":\"qimi:\\/\\/shop.example?type=23&content=1587405_2928016\",\"is_brand\":\"1\",\"brand_id\":\"9874\",\"coupon_type\":\"2\"}},{\"type\":\"tab_name\",\"name\":\"以下优惠券不可用\"},{\"type\":\"coupon\",\"data\":{\"ju_id\":\"82863404\",\"coupon_code\":\"3FUO5Q1RL4TF3NC\",\"status\":\"2\",\"money\":\"5\",\"end_time\":\"2017-03-17 15:41\",\"start_time\":\"2017-03-14 15:41\",\"coupon_name\":\"满89元减5元\",\"ap_belone_name\":\"全场通用\",\"use_from\":\"0\",\"ab_use_platform\":\"\",\"type\":\"3\",\"coupon_use_condition\":\"满89元可用\",\"url\":\"\",\"is_brand\":\"0\",\"brand_id\":\"0\",\"coupon_type\":\"3\"}},{\"type\":\"coupon\",\"data\":{\"ju_id\":\"85863304\",\"coupon_code\":\"3VS93CEP8KTVDYL\",\"status\":\"2\",\"money\":\"10\",\"end_time\":\"2017-03-17 15:41\",\"start_time\":\"2017-03-14 15:41\",\"coupon_name\":\"满159元减10元\",\"ap_belone_name\":\"全场通用\",\"use_from\":\"0\",\"ab_use_platform\":\"\",\"type\":\"3\",\"coupon_use_condition\":\"满159元可用\",\"url\":\"\",\"is_brand\":\"0\",\"brand_id\":\"0\",\"coupon_type\":\"3\"}},{\"type\":\"coupon\",\"data\":{\"ju_id\":\"88863204\",\"coupon_code\":\"3P9MTVF71DO256I\",\"status\":\"2\",\"money\":\"15\",\"end_time\":\"2017-03-17 15:41\",\"start_time\":\"2017-03-14 15:41\",\"coupon_name\":\"满189元减15元\",\"ap_belone_name\":\"全场通用\",\"use_from\":\"0\",\"ab_use_platform\":\"\",\"type\":\"3\",\"coupon_use_condition\":\"满189元可用\",\"url\":\"\",\"is_brand\":\"0\",\"brand_id\":\"0\",\"coupon_type\":\"3\"}},{\"type\":\"coupon\",\"data\":{\"ju_id\":\"84863104\",\"coupon_code\":\"3BJKRUV8OHGGU9V\",\"status\":\"2\",\"money\":\"20\",\"end_time\":\"2017-03-17 15:41\",\"start_time\":\"2017-03-14 15:41\",\"coupon_name\":\"满249元减20元\",\"ap_belone_name\":\"全场通用\",\"use_from\":\"0\",\"ab_use_platform\":\"\",\"type\":\"3\",\"coupon_use_condition\":\"满249元可用\",\"url\":\"\",\"is_brand\":\"0\",\"brand_id\":\"0\",\"coupon_type\":\"3\"}},{\"type\":\"coupon\",\"data\":{\"ju_id\":\"70932449\",\"coupon_code\":\"3C85BQ66AT9F8K8\",\"status\":\"2\",\"money\":\"8\",\"end_time\":\"2017-02-15 10:00\",\"start_time\":\"2017-02-08 10:00\",\"coupon_name\":\"满8元减8元\",\"ap_belone_name\":\"样例春款抢先购专场\",\"use_from\":\"0\",\"ab_use_platform\":\"\",\"type\":\"3\",\"coupon_use_condition\":\"满8元可用\",\"url\":\"\",\"is_brand\":\"1\",\"brand_id\":\"18129\",\"coupon_type\":\"3\"}},{\"type\":\"coupon\",\"data\":{\"ju_id\":\"74932259\",\"coupon_code\":\"34A9FVN2GTCLKUA\",\"status\":\"2\",\"money\":\"8\",\"end_time\":\"2017-02-15 10:00\",\"start_time\":\"2017-02-08 10:00\",\"coupon_name\":\"满8元减8元\",\"ap_belone_name\":\"SAMPLESHOW\\/示例\",\"use_from\":\"0\",\"ab_use_platform\":\"\",\"type\":\"3\",\"coupon_use_condition\":\"满8元可用\",\"url\":\"\",\"is_brand\":\"1\",\"brand_id\":\"24875\",\"coupon_type\":\"3\"}},{\"type\":\"coupon\",\"data\":{\"ju_id\":\"74932959\",\"coupon_code\":\"31OQBNSCR0713AD\",\"status\":\"2\",\"money\":\"8\",\"end_time\":\"2017-02-15 10:00\",\"start_time\":\"2017-02-08 10:00\",\"coupon_name\":\"满8元减8元\",\"ap_belone_name\":\"Demo\\/演示品牌专场\",\"use_from\":\"0\",\"ab_use_platform\":\"\",\"type\":\"3\",\"coupon_use_condition\":\"满8元可用\",\"url\":\"\",\"is_brand\":\"1\",\"brand_id\":\"19365\",\"coupon_type\":\"3\"}}],\"rule_url\":\"qimi:\\/\\/shop.example?type=1&content=https:\\/\\/m.shop.example\\/help\\/question_list?id=262\",\"activate_msg\":\"兑换优惠券\",\"activate_tips\":\"优惠券码可通过线下活动等方式获取\"}}"
                .getBytes();
        // The status is set to 200 alongside the body so the response is parsed with a success
        // status.
        response.statusCode = 200;

        return NetEngine.parseResponse(response);
    }
}
