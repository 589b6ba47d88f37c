/*
 * Static request helpers for the points mall: goods lists, banners, goods and coupon details,
 * coupon exchange, user points, default address, gift list and detail, prize claim, exchange or
 * lottery, logistics and refund money trace. Each builds a parameter map and calls NetEngine
 * synchronously, then pops the response JSON. Usually only when the code is "1000" (the list and
 * promotion calls also accept "2002"), it parses "data" into beans or flat strings. These go back
 * into the same MapBean under fixed keys such as "data", "goods" or "coupons". Parse errors are
 * caught in all but getCouponsExchange, so callers get the MapBean with whatever keys were written
 * before the failure.
 */
package com.pelvolin.ui.score.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.bean.MenuBean;
import com.base.http.LogUtils;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.delivery.bean.JPLogisticsBean;
import com.pelvolin.ui.score.bean.JPGiftDetailBean;
import com.pelvolin.ui.score.bean.JPGiftListBean;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.score.bean.JPMallCouponsBean;
import com.pelvolin.bean.JPMallGoodsBean;
import com.pelvolin.ui.score.bean.MoneyTraceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 积分商城接口请求
 */

public class JPIntegralMallNet {


    /**
     * 积分商品列表
     *
     * @param url
     * @param page
     * @param type
     * @return
     */
    public static MapBean getJPIntegralMallList(String url, int page, int type) {

        // page and type go out as decimal strings, e.g. page 2 becomes "2".
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("type", String.valueOf(type));

        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, map);
        try {
            JSONObject jSOn = mapBean.popJson();

            // Both "1000" and "2002" are parsed the same way. getJSONObject throws when "data" is
            // missing, so nothing is added in that case.
            if ("1000".equals(mapBean.getCode()) || "2002".equals(mapBean.getCode())) {
                JSONObject data = jSOn.getJSONObject("data");

                List<MenuBean> menuList = JSON.parseArray(data.optString("recommend"), MenuBean.class);
                List<JPIntegralBean> itemList = JSON.parseArray(data.optString("list"), JPIntegralBean.class);
                // Defaults: "selected" is 1 and "count" is 0 when absent. optString gives "" for a
                // missing has_page or points.
                mapBean.put("selected", data.optInt("selected", 1));
                mapBean.put("menuList", menuList);
                mapBean.put("data", itemList);
                mapBean.put("has_page", data.optString("has_page"));
                mapBean.put("points", data.optString("points"));
                mapBean.put("count", data.optInt("count", 0));

            }
        } catch (Exception e) {
            LogUtils.logError("JPIntegralMallNet","getJPIntegralMallList",e);
        }
        return mapBean;
    }

    /**
     * 顶部banner和兑换提示
     *
     * @return
     */
    public static MapBean mallExchangePromotion() {

        // The map is empty; the endpoint is fixed inside the method.
        Map<String, String> map = new HashMap<>();

        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("mall/exchange/promotion"), map);
        try {
            JSONObject jSOn = mapBean.popJson();

            if ("1000".equals(mapBean.getCode()) || "2002".equals(mapBean.getCode())) {
                JSONObject data = jSOn.getJSONObject("data");

                // Only "list" and "title_msg" are read from data.
                List<JPIntegralBean> itemList = JSON.parseArray(data.optString("list"), JPIntegralBean.class);

                mapBean.put("data", itemList);
                mapBean.put("title_msg", data.optString("title_msg"));

            }
        } catch (Exception e) {
            LogUtils.logError("JPIntegralMallNet", "getJPIntegralMallList", e);
        }
        return mapBean;
    }

    /**
     * 获取实物商品详情信息
     *
     * @param url
     * @param goods_id
     * @return
     */
    public static MapBean getGoodsExchangeDetialData(String url, String goods_id) {

        MapBean mapBean = null;
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);
        // POST with goods_id only; "goods" is added only when code is "1000" and data is an
        // object.
        mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, map);
        try {
            JSONObject jSOn = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = jSOn.optJSONObject("data");
                if (data != null) {
                    JPMallGoodsBean goodsBean = new JPMallGoodsBean(data);
                    mapBean.put("goods", goodsBean);
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }

        return mapBean;
    }


    /**
     * 获取优惠券商品详情信息
     *
     * @param url
     * @param goods_id
     * @param type
     * @return
     */
    public static MapBean getCouponsExchangeDetialData(String url, String goods_id,int type) {

        MapBean mapBean = null;
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);
        // type is sent as its decimal string.
        map.put("type", type + "");


        mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, map);
        try {
            JSONObject jSOn = mapBean.popJson();

            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = jSOn.optJSONObject("data");
                if (data != null) {
                    // Stored under "coupons"; absent when data is missing or the code is not
                    // "1000".
                    JPMallCouponsBean couponsBean = new JPMallCouponsBean(data);
                    mapBean.put("coupons", couponsBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }

    /***
     * 积分商品兑换--优惠券处理
     *
     * @param goods_id 商品ID
     * @param flag
     * @return
     */
    public static MapBean getCouponsExchange(String url, String goods_id, String flag) {
        MapBean mapBean = null;

        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);
        map.put("type", flag);
        // Sends the stored username with the request; on success the returned points overwrite the
        // stored points.
        UserPrefs spf = UserPrefs.getInstance(AppEngine.getApplication());
        map.put("username", spf.getUsername());

        mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, map);

        // This method has no try block, so anything thrown while reading the response reaches the
        // caller.
        if ("1000".equals(mapBean.getCode())) {
            JSONObject jSOn = mapBean.popJson();
            JSONObject data = jSOn.optJSONObject("data");
            String points = data == null ? "" : data.optString("points");
            // An empty or missing points value leaves the stored points unchanged.
            if (!TextUtils.isEmpty(points)) {
                spf.setPoints(points);
            }
        }
        return mapBean;
    }


    /***
     * 获取个人用户积分数据
     *
     * @param url
     * @return
     */
    public static MapBean getUserScoreData(String url) {
        MapBean mapBean = null;

        // post2 is called with no parameters.
        mapBean = NetEngine.post2(url, null);

        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                // Every key of data is copied into the MapBean as a string, so callers read fields
                // by their server names.
                if (data != null && !MiscUtils.isNull(data)) {
                    Iterator<String> keyIter = data.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        String value = data.getString(key);
                        mapBean.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }
    /***
     * 获取默认收货地址
     *
     * @return
     */
    public static MapBean getDefaultAddress() {

        // Yields a "deliver" entry only when code is "1000" and data is present.
        MapBean mapBean = NetEngine.post2(ApiUrls.getUrl("address/selectdefault"), null);
        try {
            JSONObject json = mapBean.popJson();

            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JPDeliverInfo deliver = new JPDeliverInfo(data);

                    mapBean.put("deliver", deliver);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }


    public static MapBean getMyGiftList(int page, int type) {

        MapBean mapBean = null;

        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("type", String.valueOf(type));

        // Posts page and type as strings to the score list endpoint.
        mapBean = NetEngine.post2(ApiUrls.getUrl("mall/scorelist"), map);
        try {
            JSONObject jSOn = mapBean.popJson();
            int count = 0;// 总数量
            if ("1000".equals(mapBean.getCode())) {
                JSONObject jsonObject = jSOn.getJSONObject("data");
                // Defaults to 0 when count is missing.
                count  = jsonObject.optInt("count",0);
                JSONArray details = jsonObject.optJSONArray("list");
                ArrayList<JPGiftListBean> subList = new ArrayList<JPGiftListBean>();

                // Missing list gives an empty "data" list; non-object entries are skipped.
                if (details != null) {
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject item = details.optJSONObject(i);
                        if (item != null) {
                            JPGiftListBean bean = new JPGiftListBean(item);
                            subList.add(bean);
                        }
                    }
                }
                mapBean.put("data", subList);

            }
            // "count" is written even when the code is not "1000", as 0, unless an exception was
            // thrown earlier.
            mapBean.put("count", count);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }

    /**
     * All three ids are sent as given; the detail bean is stored under "data" only when data is an
     * object.
     */
    public static MapBean getGiftDetail(String morderId,String goodsId,String logId) {

        MapBean mapBean = null;

        Map<String, String> map = new HashMap<>();
        map.put("morder_id", morderId);
        map.put("goods_id", goodsId);
        map.put("log_id", logId);

        mapBean = NetEngine.post2(ApiUrls.getUrl("mall/morderdetail"), map);
        try {
            JSONObject jSOn = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject jsonObject = jSOn.optJSONObject("data");
                if(jsonObject != null){
                    JPGiftDetailBean detailBean = new JPGiftDetailBean(jsonObject);
                    mapBean.put("data", detailBean);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }
    public static MapBean getPrizeData(String addId,String morderId) {

        MapBean mapBean = null;

        Map<String, String> map = new HashMap<>();
        map.put("add_id", addId);//填写的地址
        map.put("morder_id", morderId);//订单id


        // On "1000", every field of data is copied as a string, as in getUserScoreData.
        mapBean = NetEngine.post2(ApiUrls.getUrl("mall/claimlottery"), map);
        try {
            JSONObject jSOn = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject jsonObject = jSOn.optJSONObject("data");
                if (jsonObject != null) {
                    Iterator<String> keyIter = jsonObject.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        String value = jsonObject.getString(key);
                        mapBean.put(key, value);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }


    /**
     * 兑换或抽奖请求，兑换时附带收货信息
     *
     * @return
     */
    public static MapBean getExchangeOrLottery(String url, String goods_id, String address, String mobile,String username,String postcode) {
        MapBean mapBean = null;

        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);//商品id
        map.put("username", username);//用户名

        if (url.equals(ApiUrls.getUrl("mall/doexchange"))) {
            map.put("address", MiscUtils.encrypt(address));//收货地址
            map.put("mobile", MiscUtils.encrypt(mobile));//收货电话

            map.put("postcode", postcode);//收货邮编
        }


        mapBean = NetEngine.post2(url, map);
        try {
            JSONObject jSOn = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject jsonObject = jSOn.optJSONObject("data");
                // Copies data into the MapBean only when MiscUtils.isNull reports it non-empty.
                if(!MiscUtils.isNull(jsonObject)){
                    Iterator<String> keyIter = jsonObject.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        String value = jsonObject.getString(key);
                        mapBean.put(key, value);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }


    /***
     * 获取物流信息
     *
     * @param logisticsName
     * @param logisticsId
     * @return
     */
    public static MapBean requestLogisticsInfo(String logisticsName, String logisticsId) {

        MapBean mapBean = null;

        Map<String, String> map = new HashMap<>();
        map.put("logisticsname", logisticsName);
        map.put("logisticsid", logisticsId);
        // request_time is the current time string when the request is built.
        map.put("request_time", TimeUtil.getCurrentTimeString());

        mapBean = NetEngine.post2(ApiUrls.getUrl("mallorder/expressdetail"), map);

        try {
            JSONObject jSOn = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = jSOn.optJSONObject("data");

                // The bean is built even when data is null, so its constructor must accept null.
                JPLogisticsBean logistics = new JPLogisticsBean(data);
                mapBean.put("logistics", logistics);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }

    public static MapBean moneyTrace(String boid, String gid, String type) {


        MapBean mapBean = null;

        Map<String, String> map = new HashMap<>();
        // boid is sent only when non-empty; gid, type, the stored uid and request_time are always
        // sent.
        if(!TextUtils.isEmpty(boid)){
            map.put("boid", boid);
        }
        map.put("gid", gid);
        map.put("type", type);
        UserPrefs spf = UserPrefs.getInstance(AppEngine.getApplication());
        String uid = spf.getUid();
        map.put("uid", uid);
        map.put("request_time", TimeUtil.getCurrentTimeString());

        mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("refund/moneytrace"), map);
        try {
            JSONObject jSOn = mapBean.popJson();

            // No code check here: a trace bean is stored under "data" for any response, built from
            // a null data when it is absent.
            JSONObject data = jSOn.optJSONObject("data");
            MoneyTraceBean traceBean = new MoneyTraceBean(data);
            mapBean.put("data", traceBean);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }

}
