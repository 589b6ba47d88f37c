/*
 * Fetches the coupons that can be applied to an order from one of two server endpoints and
 * flattens the reply into one sectioned list for display. Each public method returns an Observable
 * whose subscription builds the POST parameters, sends the request through NetEngine and, when the
 * reply code is "1000", walks the "data" object in three groups: brand coupons, usable platform
 * coupons and unusable coupons. parseData turns each JSON coupon array into CouponBean rows. The
 * public methods then put header beans between the groups and write the list, the tips text and
 * the rule link back into the same MapBean they received. When call returns normally, the
 * subscriber gets that MapBean once, followed by completion, whether or not parsing took place;
 * test builds a fixed reply and parses it with NetEngine.parseResponse instead of going over the
 * network.
 */
package com.pelvolin.ui.coupon.net;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.ApiClient;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.util.JPApi;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Description:优惠券API
 */
public class CanUseCouponNet {

    static {
        // Boolean.FALSE unboxes to false, so this body never runs. Its only effect is that this
        // class names Hack.class in its code.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Builds the observable for the settlement coupon list. goodsInfo and content are sent as
     * given, under "goods_info" and "content". Nothing is sent when this method returns; every
     * subscription runs call again and issues its own POST on the subscribing thread, unless the
     * caller applies a scheduler. The emitted MapBean gains "brandSize", "data", "useTips" and
     * "rule_url" only when the code is "1000" and a "data" object is present, so callers must
     * check the code before reading those keys.
     */
    public static Observable<MapBean> getCanUseCouponNet(final String goodsInfo, final String content) {
        return Observable.create( new Observable.OnSubscribe<MapBean>() {
                    @Override
                    public void call(Subscriber<? super MapBean> subscriber) {
                        // Parameters are read at subscription time, not when the observable is
                        // created. The uid comes from UserPrefs and the version from the
                        // application context, so a login change between creating and subscribing
                        // changes the request that is sent.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("app_version", Utils.getInstance().getVerName(AppContextHolder.getContext()));
                        params.put("request_time", TimeUtil.getInstance().getSystemCurrentTime());
                        params.put("uid", UserPrefs.getInstance(AppContextHolder.getContext()).getUid());
                        params.put("goods_info", goodsInfo);
                        params.put("content", content);
                        // This is a blocking call. The MapBean it returns is both the input to the
                        // parsing below and the object that is emitted, so the parsed keys are
                        // added to the server result instead of replacing it.
                        MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, JPApi.getURL("settle/coupon"), params);
                        // The constant is on the left, so a null code skips parsing instead of
                        // throwing. Any code other than "1000" goes to the subscriber unchanged.
                        if ("1000".equals(result.getCode())) {
                            JSONObject jsonObj = result.popJson();
                            // Substituting an empty object for a null lets optJSONObject("data")
                            // return null instead of throwing, and the null check below then skips
                            // all parsing.
                            if (null == jsonObj) jsonObj = new JSONObject();
                            // From here on, jsonObj is the "data" object and no longer the whole
                            // reply. If "data" is missing or is not an object, jsonObj is null and
                            // none of the result keys below are written.
                            jsonObj = jsonObj.optJSONObject("data");

                            // dataList is the final flat list, in display order, that mixes three
                            // kinds of bean: section headers with spaceName set, brand rows with
                            // brandName set, and coupons. brandDataList holds the brand group
                            // until it is known whether that group needs a header.
                            List<CouponBean> dataList = new ArrayList<>();
                            List<CouponBean> brandDataList = new ArrayList<>();

                            if (jsonObj != null) {
                                // 品牌 集合
                                JSONArray brandJsonArray = jsonObj.optJSONArray("brandList");
                                if (brandJsonArray != null) {
                                    // brandSize is the raw array length, so entries that are not
                                    // objects and are skipped below still count. For example,
                                    // [brand A, null] gives brandSize 2 but only A's rows.
                                    result.put("brandSize", brandJsonArray.length());
                                    for (int i = 0; i < brandJsonArray.length(); i++) {
                                        JSONObject brandObj = brandJsonArray.optJSONObject(i);

                                        // optJSONObject returns null for an entry that is not an
                                        // object, and such an entry adds nothing to the list.
                                        if (brandObj != null) {
                                            // 品牌 名
                                            String brandName = brandObj.optString("brandName");
                                            // A bean that carries only brandName serves as a
                                            // sub-header for that brand. A brand with an empty
                                            // name gets no sub-header, so its coupons follow
                                            // straight after the rows of the previous brand.
                                            if (!TextUtils.isEmpty(brandName)) {
                                                CouponBean couponBean = new CouponBean();
                                                couponBean.setBrandName(brandName);
                                                brandDataList.add(couponBean);
                                            }
                                            // The brand's coupons are parsed as usable, and the
                                            // brand's "gcId" string is copied into each one's
                                            // brandId. A missing gcId gives "", the same value
                                            // that the platform rows carry.
                                            List<CouponBean> list = parseData(true, brandObj.optJSONArray("list"), brandObj.optString("gcId"));
                                            if (list != null) {
                                                brandDataList.addAll(list);
                                            }
                                        }
                                    }
                                } else {
                                    // Without a brandList the key is still written as 0, so
                                    // "brandSize" is present whenever a "data" object was parsed.
                                    result.put("brandSize", 0);
                                }

                                // 标题 集合
                                JSONObject titleObj = jsonObj.optJSONObject("titleList");
                                // A missing titleList becomes an empty object, so all three titles
                                // read as "", the fixed header texts are used, and useTips ends up
                                // "".
                                if (titleObj == null) {
                                    titleObj = new JSONObject();
                                }
                                String brandTitle = titleObj.optString("brandTitle");
                                String couponTitle = titleObj.optString("couponTitle");
                                String useTips = titleObj.optString("useTips");

                                // 品牌专享券集合
                                if (brandDataList.size() != 0) {
                                    CouponBean couponBean = new CouponBean();
                                    // TextUtils.isEmpty treats null and "" the same way. A title
                                    // made only of spaces is not empty and is used as it is.
                                    if (!TextUtils.isEmpty(brandTitle)) {
                                        couponBean.setSpaceName(brandTitle);
                                    } else {
                                        couponBean.setSpaceName("品牌专享券");
                                    }
                                    // The header goes in first and its group right after, so each
                                    // header sits directly above its rows. The three sections
                                    // always appear in the order brand, usable platform, unusable.
                                    dataList.add(couponBean);
                                    dataList.addAll(brandDataList);
                                }

                                // 平台优惠券可用集合
                                List<CouponBean> couponDataList = parseData(true, jsonObj.optJSONArray("couponList"), "");
                                // 平台优惠券不可用集合
                                List<CouponBean> losedataList = parseData(false, jsonObj.optJSONArray("invalidList"), "");

                                // 平台优惠券可用集合
                                if (couponDataList != null && couponDataList.size() != 0) {
                                    CouponBean couponBean = new CouponBean();
                                    if (!TextUtils.isEmpty(couponTitle)) {
                                        couponBean.setSpaceName(couponTitle);
                                    } else {
                                        couponBean.setSpaceName("平台优惠券");
                                    }
                                    dataList.add(couponBean);
                                    dataList.addAll(couponDataList);
                                }

                                // 以下优惠券不可用集合
                                if (losedataList != null && losedataList.size() != 0) {
                                    CouponBean couponBean = new CouponBean();
                                    // The unusable header always uses this fixed text, since
                                    // titleList has no key for it.
                                    couponBean.setSpaceName("以下优惠券不可用");
                                    dataList.add(couponBean);
                                    dataList.addAll(losedataList);
                                }

                                // "data" is always a List of CouponBean here. It is empty when all
                                // three groups are empty, and it is missing entirely only when the
                                // code is not "1000" or the reply has no "data" object.
                                result.put("data", dataList);
                                result.put("useTips", useTips);
                                // rule_url is read from the data object itself, not from
                                // titleList. It is "" when missing.
                                result.put("rule_url", jsonObj.optString("rule_url"));
                            }
                        }
                        // This runs for every outcome that reaches it, including codes other than
                        // "1000" and a missing data object. This method never calls onError
                        // itself, so the caller has to tell success from failure by the code.
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                }
        );
    }

    /**
     * Group-order variant of getCanUseCouponNet. It posts to "ptorder/coupon" with only content
     * and request_time, without app_version, uid or goods_info. The parsing, the section order and
     * the result keys match the other method, so a change to one parse is usually needed in both.
     */
    public static Observable<MapBean> getPTCanUseCouponNet(final String content) {
        return Observable.create( new Observable.OnSubscribe<MapBean>() {
                    @Override
                    public void call(Subscriber<? super MapBean> subscriber) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("content", content);
                        // The time comes from TimeUtil at subscription time, just as in the other
                        // method.
                        params.put("request_time", TimeUtil.getInstance().getSystemCurrentTime());
                        // This is a blocking request whose returned MapBean is both parsed and
                        // emitted.
                        MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, JPApi.getURL("ptorder/coupon"), params);
                        // Parsing runs only when the code is "1000". Otherwise the server result
                        // is emitted unchanged.
                        if ("1000".equals(result.getCode())) {
                            JSONObject jsonObj = result.popJson();
                            // The empty-object fallback lets the "data" lookup below return null
                            // instead of throwing.
                            if (null == jsonObj) jsonObj = new JSONObject();
                            jsonObj = jsonObj.optJSONObject("data");

                            List<CouponBean> dataList = new ArrayList<>();
                            List<CouponBean> brandDataList = new ArrayList<>();

                            if (jsonObj != null) {
                                // 品牌 集合
                                JSONArray brandJsonArray = jsonObj.optJSONArray("brandList");
                                if (brandJsonArray != null) {
                                    // brandSize counts every entry in the array, including any
                                    // that are skipped because they are not objects.
                                    result.put("brandSize", brandJsonArray.length());
                                    for (int i = 0; i < brandJsonArray.length(); i++) {
                                        JSONObject brandObj = brandJsonArray.optJSONObject(i);

                                        if (brandObj != null) {
                                            // 品牌 名
                                            String brandName = brandObj.optString("brandName");
                                            // Only named brands get a sub-header row, and the
                                            // coupons of an unnamed brand still follow.
                                            if (!TextUtils.isEmpty(brandName)) {
                                                CouponBean couponBean = new CouponBean();
                                                couponBean.setBrandName(brandName);
                                                brandDataList.add(couponBean);
                                            }
                                            // Each coupon of this brand gets the brand's gcId as
                                            // its brandId and is marked usable.
                                            List<CouponBean> list = parseData(true, brandObj.optJSONArray("list"), brandObj.optString("gcId"));
                                            if (list != null) {
                                                brandDataList.addAll(list);
                                            }
                                        }
                                    }
                                } else {
                                    // The key is written as 0, so it is present whenever data was
                                    // parsed.
                                    result.put("brandSize", 0);
                                }

                                // 标题 集合
                                JSONObject titleObj = jsonObj.optJSONObject("titleList");
                                // Missing titles fall back to "" here, which selects the default
                                // headers below.
                                if (titleObj == null) {
                                    titleObj = new JSONObject();
                                }
                                String brandTitle = titleObj.optString("brandTitle");
                                String couponTitle = titleObj.optString("couponTitle");
                                String useTips = titleObj.optString("useTips");

                                // 品牌PT专享券集合
                                if (brandDataList.size() != 0) {
                                    CouponBean couponBean = new CouponBean();
                                    if (!TextUtils.isEmpty(brandTitle)) {
                                        couponBean.setSpaceName(brandTitle);
                                    } else {
                                        couponBean.setSpaceName("品牌专享券");
                                    }
                                    dataList.add(couponBean);
                                    dataList.addAll(brandDataList);
                                }

                                // 平台优惠券可用集合
                                List<CouponBean> couponDataList = parseData(true, jsonObj.optJSONArray("couponList"), "");
                                // 平台优惠券不可用集合
                                List<CouponBean> losedataList = parseData(false, jsonObj.optJSONArray("invalidList"), "");

                                // 平台优惠券可用集合
                                if (couponDataList != null && couponDataList.size() != 0) {
                                    CouponBean couponBean = new CouponBean();
                                    if (!TextUtils.isEmpty(couponTitle)) {
                                        couponBean.setSpaceName(couponTitle);
                                    } else {
                                        couponBean.setSpaceName("平台优惠券");
                                    }
                                    dataList.add(couponBean);
                                    dataList.addAll(couponDataList);
                                }

                                // 以下优惠券不可用集合
                                if (losedataList != null && losedataList.size() != 0) {
                                    CouponBean couponBean = new CouponBean();
                                    couponBean.setSpaceName("以下优惠券不可用");
                                    dataList.add(couponBean);
                                    dataList.addAll(losedataList);
                                }

                                // These keys appear only on the "1000" path with a data object
                                // present.
                                result.put("data", dataList);
                                result.put("useTips", useTips);
                                result.put("rule_url", jsonObj.optString("rule_url"));
                            }
                        }
                        // The result is emitted whatever the code, and this method does not call
                        // onError.
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                }
        );
    }

    /**
     * Converts one JSON coupon array into CouponBean rows, in array order. A null array gives an
     * empty list, never null. Values are read with opt methods, so a missing string key gives ""
     * and a missing int key gives 0; coupon_use_condition and url pass "" explicitly as their
     * fallback. Keys that are not read here, such as "invalid_reason" or "will_outdate", are
     * dropped. canUse and brandId come from the caller and apply to every row in the array.
     */
    static List<CouponBean> parseData(boolean CanUse, JSONArray jsonArray, String brandId) {
        List<CouponBean> list = new ArrayList<CouponBean>();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                // ju_id, status, useFrom and type are read as ints. The other values are kept as
                // strings, so money and the times stay in the text form the server sent.
                int ju_id = obj.optInt("ju_id");
                String code = obj.optString("coupon_code");
                int status = obj.optInt("status");
                String price = obj.optString("money");
                String endTime = obj.optString("end_time");
                // The constructor takes the five values read above, in this order: id, code,
                // status, money, end time. The remaining fields are then set directly on the bean.
                CouponBean couponBean = new CouponBean(ju_id, code, status, price, endTime);

                couponBean.startTime = obj.optString("start_time");
                couponBean.couponName = obj.optString("coupon_name");
                couponBean.apBeloneName = obj.optString("ap_belone_name");
                // The same brandId goes on every coupon in the array, "" for platform lists and
                // the brand's gcId for brand lists.
                couponBean.brandId = brandId;
                couponBean.useFrom = obj.optInt("use_from");
                couponBean.type = obj.optInt("type");
                couponBean.ab_use_platform = obj.optString("ab_use_platform");
                // Whether a coupon can be used is decided only by the list it came from. status
                // and the other fields are stored but are not checked for this.
                couponBean.canUse = CanUse;
                couponBean.coupon_use_condition = obj.optString("coupon_use_condition", "");
                couponBean.url = obj.optString("url", "");

                list.add(couponBean);
            }
        }
        return list;
    }

    /**
     * Builds a reply body with the same layout the public methods parse and turns it into a
     * MapBean without any network call. The body holds one brand with an empty brandName and two
     * coupons, twelve usable platform coupons, seven unusable ones and a titleList. Traced through
     * the parsing in getCanUseCouponNet, this body gives brandSize 1 and 24 beans: a brand header
     * and 2 coupons with no name row, a platform header and 12, then the unusable header and 7.
     */
    private static MapBean test() {

        // The reply has code "1000" and a data object, so it takes the parsing path. Numeric
        // fields such as ju_id, status, type and use_from are written as JSON strings, and the
        // titles in titleList have spaces around them, which the isEmpty check keeps as they are.
        String JSON_STRING_APP = " {\n"
                +"    \"code\": \"1000\",\n"
                +"    \"data\": {\n"
                +"        \"brandList\": [\n"
                +"            {\n"
                +"                \"brandName\": \"\",\n"
                +"                \"gcId\": \"1\",\n"
                +"                \"list\": [\n"
                +"                    {\n"
                +"                        \"ab_use_platform\": \"\",\n"
                +"                        \"ap_belone_name\": \"专注欧洲女装品牌专场\",\n"
                +"                        \"coupon_code\": \"3H69ND1DRKJAMXA\",\n"
                +"                        \"coupon_name\": \"满100元减20元\",\n"
                +"                        \"coupon_use_condition\": \"满100元可用\",\n"
                +"                        \"end_time\": \"2016-07-31 10:00\",\n"
                +"                        \"ju_id\": \"8077470\",\n"
                +"                        \"money\": \"20\",\n"
                +"                        \"start_time\": \"2016-07-14 10:00\",\n"
                +"                        \"status\": \"0\",\n"
                +"                        \"type\": \"3\",\n"
                +"                        \"url\": \"demo://shop.example?type=26\",\n"
                +"                        \"use_from\": \"63\",\n"
                +"                        \"will_outdate\": 1\n"
                +"                    },\n"
                +"                    {\n"
                +"                        \"ab_use_platform\": \"\",\n"
                +"                        \"ap_belone_name\": \"专注欧洲女装品牌专场\",\n"
                +"                        \"coupon_code\": \"3H69ND1DRKJAMXB\",\n"
                +"                        \"coupon_name\": \"满100元减20元\",\n"
                +"                        \"coupon_use_condition\": \"满100元可用\",\n"
                +"                        \"end_time\": \"2016-07-31 10:00\",\n"
                +"                        \"ju_id\": \"8377460\",\n"
                +"                        \"money\": \"20\",\n"
                +"                        \"start_time\": \"2016-07-14 10:00\",\n"
                +"                        \"status\": \"0\",\n"
                +"                        \"type\": \"3\",\n"
                +"                        \"url\": \"demo://shop.example?type=26\",\n"
                +"                        \"use_from\": \"63\",\n"
                +"                        \"will_outdate\": 1\n"
                +"                    }\n"
                +"                ]\n"
                +"            }\n"
                +"        ],\n"
                +"        \"couponList\": [\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"39SR0HR4B1KN4BF\",\n"
                +"                \"coupon_name\": \"满1元减1元\",\n"
                +"                \"coupon_use_condition\": \"满1元可用\",\n"
                +"                \"end_time\": \"2016-08-04 20:24\",\n"
                +"                \"ju_id\": \"8067432\",\n"
                +"                \"money\": \"1\",\n"
                +"                \"start_time\": \"2016-07-05 20:24\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\",\n"
                +"                \"will_outdate\": 1\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"3I87RUBLDTRI0VX\",\n"
                +"                \"coupon_name\": \"满1元减1元\",\n"
                +"                \"coupon_use_condition\": \"满1元可用\",\n"
                +"                \"end_time\": \"2016-08-04 20:24\",\n"
                +"                \"ju_id\": \"8767432\",\n"
                +"                \"money\": \"1\",\n"
                +"                \"start_time\": \"2016-07-05 20:24\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\",\n"
                +"                \"will_outdate\": 0\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"3S2T8EMB1Q4DTDI\",\n"
                +"                \"coupon_name\": \"满1元减1元\",\n"
                +"                \"coupon_use_condition\": \"满1元可用\",\n"
                +"                \"end_time\": \"2016-08-04 20:24\",\n"
                +"                \"ju_id\": \"8467442\",\n"
                +"                \"money\": \"1\",\n"
                +"                \"start_time\": \"2016-07-05 20:24\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\",\n"
                +"                \"will_outdate\": 0\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"3RH938CVAV85Q9L\",\n"
                +"                \"coupon_name\": \"满1元减1元\",\n"
                +"                \"coupon_use_condition\": \"满1元可用\",\n"
                +"                \"end_time\": \"2016-08-11 17:10\",\n"
                +"                \"ju_id\": \"8467454\",\n"
                +"                \"money\": \"1\",\n"
                +"                \"start_time\": \"2016-07-12 17:10\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\",\n"
                +"                \"will_outdate\": 0\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"3OO68QID9IRGMTU\",\n"
                +"                \"coupon_name\": \"满1元减1元\",\n"
                +"                \"coupon_use_condition\": \"满1元可用\",\n"
                +"                \"end_time\": \"2016-08-12 11:53\",\n"
                +"                \"ju_id\": \"8767485\",\n"
                +"                \"money\": \"1\",\n"
                +"                \"start_time\": \"2016-07-13 11:53\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\",\n"
                +"                \"will_outdate\": 0\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"3JBG3KV8ORDLGVL\",\n"
                +"                \"coupon_name\": \"满1元减1元\",\n"
                +"                \"coupon_use_condition\": \"满1元可用\",\n"
                +"                \"end_time\": \"2016-08-12 16:36\",\n"
                +"                \"ju_id\": \"8467495\",\n"
                +"                \"money\": \"1\",\n"
                +"                \"start_time\": \"2016-07-13 16:36\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\",\n"
                +"                \"will_outdate\": 0\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"3MQFJG5O2RO19BW\",\n"
                +"                \"coupon_name\": \"满1元减1元\",\n"
                +"                \"coupon_use_condition\": \"满1元可用\",\n"
                +"                \"end_time\": \"2016-08-12 16:36\",\n"
                +"                \"ju_id\": \"8167406\",\n"
                +"                \"money\": \"1\",\n"
                +"                \"start_time\": \"2016-07-13 16:36\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\",\n"
                +"                \"will_outdate\": 0\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"36TEBIHLRIF3NSK\",\n"
                +"                \"coupon_name\": \"满1元减1元\",\n"
                +"                \"coupon_use_condition\": \"满1元可用\",\n"
                +"                \"end_time\": \"2016-08-13 10:24\",\n"
                +"                \"ju_id\": \"8867406\",\n"
                +"                \"money\": \"1\",\n"
                +"                \"start_time\": \"2016-07-14 10:24\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\",\n"
                +"                \"will_outdate\": 0\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"384TFD1QU85O9GH\",\n"
                +"                \"coupon_name\": \"满1元减1元\",\n"
                +"                \"coupon_use_condition\": \"满1元可用\",\n"
                +"                \"end_time\": \"2016-08-13 10:25\",\n"
                +"                \"ju_id\": \"8567416\",\n"
                +"                \"money\": \"1\",\n"
                +"                \"start_time\": \"2016-07-14 10:25\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\",\n"
                +"                \"will_outdate\": 0\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"36V98KPPJ6OUDHW\",\n"
                +"                \"coupon_name\": \"满4元减4元\",\n"
                +"                \"coupon_use_condition\": \"满4元可用\",\n"
                +"                \"end_time\": \"2016-08-19 17:50\",\n"
                +"                \"ju_id\": \"8477410\",\n"
                +"                \"money\": \"4\",\n"
                +"                \"start_time\": \"2016-07-20 17:50\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\",\n"
                +"                \"will_outdate\": 0\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"3TLL4V2PTMETADY\",\n"
                +"                \"coupon_name\": \"满2元减2元\",\n"
                +"                \"coupon_use_condition\": \"满2元可用\",\n"
                +"                \"end_time\": \"2016-08-19 17:51\",\n"
                +"                \"ju_id\": \"8177420\",\n"
                +"                \"money\": \"2\",\n"
                +"                \"start_time\": \"2016-07-20 17:51\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\",\n"
                +"                \"will_outdate\": 0\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"3Q16G1C2QG28CWA\",\n"
                +"                \"coupon_name\": \"满5元减5元\",\n"
                +"                \"coupon_use_condition\": \"满5元可用\",\n"
                +"                \"end_time\": \"2016-09-06 15:25\",\n"
                +"                \"ju_id\": \"8857484\",\n"
                +"                \"money\": \"5\",\n"
                +"                \"start_time\": \"2016-06-08 15:25\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\",\n"
                +"                \"will_outdate\": 0\n"
                +"            }\n"
                +"        ],\n"
                +"        \"invalidList\": [\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"专注欧洲女装品牌专场\",\n"
                +"                \"coupon_code\": \"3H69ND1DRKJAMXA\",\n"
                +"                \"coupon_name\": \"满100元减20元\",\n"
                +"                \"coupon_use_condition\": \"满100元可用\",\n"
                +"                \"end_time\": \"2016-07-31 10:00\",\n"
                +"                \"invalid_reason\": \"条件无效\",\n"
                +"                \"ju_id\": \"8077470\",\n"
                +"                \"money\": \"20\",\n"
                +"                \"start_time\": \"2016-07-14 10:00\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\"\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"31H67UJHMA0TT5A\",\n"
                +"                \"coupon_name\": \"满23元减23元\",\n"
                +"                \"coupon_use_condition\": \"满23元可用\",\n"
                +"                \"end_time\": \"2016-08-13 10:25\",\n"
                +"                \"invalid_reason\": \"条件无效\",\n"
                +"                \"ju_id\": \"8267426\",\n"
                +"                \"money\": \"23\",\n"
                +"                \"start_time\": \"2016-07-14 10:25\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\"\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"3FBLM26C2J5GA9M\",\n"
                +"                \"coupon_name\": \"满11元减11元\",\n"
                +"                \"coupon_use_condition\": \"满11元可用\",\n"
                +"                \"end_time\": \"2016-08-13 10:25\",\n"
                +"                \"invalid_reason\": \"条件无效\",\n"
                +"                \"ju_id\": \"8967426\",\n"
                +"                \"money\": \"11\",\n"
                +"                \"start_time\": \"2016-07-14 10:25\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\"\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"3SPMA8P80718OKJ\",\n"
                +"                \"coupon_name\": \"满10元减10元\",\n"
                +"                \"coupon_use_condition\": \"满10元可用\",\n"
                +"                \"end_time\": \"2016-09-06 15:25\",\n"
                +"                \"invalid_reason\": \"条件无效\",\n"
                +"                \"ju_id\": \"8157484\",\n"
                +"                \"money\": \"10\",\n"
                +"                \"start_time\": \"2016-06-08 15:25\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\"\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"3NPK5UNUCQPA5K4\",\n"
                +"                \"coupon_name\": \"满10元减10元\",\n"
                +"                \"coupon_use_condition\": \"满10元可用\",\n"
                +"                \"end_time\": \"2016-09-06 15:25\",\n"
                +"                \"invalid_reason\": \"条件无效\",\n"
                +"                \"ju_id\": \"8557494\",\n"
                +"                \"money\": \"10\",\n"
                +"                \"start_time\": \"2016-06-08 15:25\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\"\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"3638F42VATUQU0B\",\n"
                +"                \"coupon_name\": \"满10元减10元\",\n"
                +"                \"coupon_use_condition\": \"满10元可用\",\n"
                +"                \"end_time\": \"2016-09-06 15:25\",\n"
                +"                \"invalid_reason\": \"条件无效\",\n"
                +"                \"ju_id\": \"8257405\",\n"
                +"                \"money\": \"10\",\n"
                +"                \"start_time\": \"2016-06-08 15:25\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\"\n"
                +"            },\n"
                +"            {\n"
                +"                \"ab_use_platform\": \"\",\n"
                +"                \"ap_belone_name\": \"全场通用\",\n"
                +"                \"coupon_code\": \"36TAAK5Q2H0NTFA\",\n"
                +"                \"coupon_name\": \"满10元减10元\",\n"
                +"                \"coupon_use_condition\": \"满10元可用\",\n"
                +"                \"end_time\": \"2016-09-20 15:30\",\n"
                +"                \"invalid_reason\": \"条件无效\",\n"
                +"                \"ju_id\": \"8357437\",\n"
                +"                \"money\": \"10\",\n"
                +"                \"start_time\": \"2016-06-22 15:30\",\n"
                +"                \"status\": \"0\",\n"
                +"                \"type\": \"3\",\n"
                +"                \"url\": \"demo://shop.example?type=26\",\n"
                +"                \"use_from\": \"63\"\n"
                +"            }\n"
                +"        ],\n"
                +"        \"titleList\": {\n"
                +"            \"brandTitle\": \" 品牌专享券 \",\n"
                +"            \"couponTitle\": \" 平台优惠券 \",\n"
                +"            \"useTips\": \"*品牌券不能与平台券同时使用1\"\n"
                +"        }\n"
                +"    },\n"
                +"    \"info\": \"\"\n"
                +"}";

        // Only body and statusCode are filled in. parseResponse turns this response into a
        // MapBean, the same type that the public methods receive from NetEngine.request.
        ApiClient.HttpResponse response = new ApiClient.HttpResponse();
        response.body = JSON_STRING_APP.getBytes();
        response.statusCode = 200;
        return NetEngine.parseResponse(response);

    }
}
