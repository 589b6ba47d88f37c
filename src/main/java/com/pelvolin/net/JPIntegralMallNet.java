/*
 * Network calls for the points mall: listing exchangeable goods and one item's exchange detail,
 * the user's score and default delivery address, the gift list and a gift's detail, claiming a
 * lottery prize, and submitting an exchange or lottery entry. Every method builds parameters and
 * calls NetEngine.doRequestWithCommonParams. It then lets NetEngine.parseCommonParams fill a new
 * MapBean, and only when the code is 1000 turns data into beans, lists or string entries.
 * Exceptions are printed and swallowed, so a returned bean may hold only some of its keys.
 */
package com.pelvolin.net;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.bean.JPGiftDetailBean;
import com.pelvolin.bean.JPGiftListBean;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.bean.JPLotteryListBean;
import com.pelvolin.bean.JPMallGoodsBean;
import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPIntegralMallNet {

    /**
     * Returns a bean with count and, on success, a list of JPIntegralBean under data; page is sent
     * as its decimal string, so page 2 becomes "2".
     */
    public static MapBean getJPIntegralMallList(String link, int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, link, params, true);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            // count starts at 0, so a non-1000 response still gets count 0 and no data key; if
            // getJSONObject throws on a missing data object, neither key is set.
            int count = 0;
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.getJSONObject("data");
                count = data.optInt("count", 0);
                ArrayList<JPIntegralBean> goodsList = new ArrayList<JPIntegralBean>();
                JSONArray dataArray = data.optJSONArray("list");
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.optJSONObject(i);
                        // Entries in list that are not objects are skipped, so the result may be
                        // shorter than the array.
                        if (null == jsonObject) {
                            continue;
                        }
                        String goods_id = jsonObject.optString("goods_id");
                        String title = jsonObject.optString("title");
                        String point = jsonObject.optString("point");
                        String amount = jsonObject.optString("amount");
                        String start_time = jsonObject.optString("start_time");
                        String pic = jsonObject.optString("pic");
                        String status = jsonObject.optString("status");
                        String status_msg = jsonObject.optString("status_msg");
                        JPIntegralBean inte = new JPIntegralBean(goods_id, title, point, amount, start_time, pic, status, status_msg);
                        goodsList.add(inte);
                    }
                }
                response.put("data", goodsList);
            }
            response.put("count", count);
        } catch(Exception e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends goods_id by POST and, when the code is 1000 and data is an object, stores a
     * JPMallGoodsBean under goods; otherwise the bean holds only the common fields.
     */
    public static MapBean getGoodsExchangeDetialData(String url, String goods_id) {
        MapBean mapBean = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goods_id);
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, url, params, true);
        mapBean = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, mapBean);
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    JPMallGoodsBean goods = new JPMallGoodsBean(data);
                    mapBean.put("goods", goods);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Sends no extra parameters and collects every field of data into a separate map that is
     * stored under data.
     */
    public static MapBean getUserScoreData(String url) {
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(url, null);
        Map<String, Object> responseMap = new HashMap<String, Object>();
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.optJSONObject("data");
                // Utils.isEmpty is checked alongside the null test; when the copy is skipped, data
                // is still set to the empty map below.
                if (null != data && !Utils.isEmpty(data)) {
                    Iterator<String> keyIter = data.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        // Each value is read with getString, so the map holds only String values.
                        String value = data.getString(key);
                        responseMap.put(key, value);
                    }
                }
            }
            // data is set even when the code is not 1000, holding an empty map, unless an
            // exception earlier skipped this line.
            response.put("data", responseMap);
        } catch(Exception e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Fetches the default delivery address from a fixed path with no extra parameters; deliver is
     * set only when the code is 1000 and data is an object.
     */
    public static MapBean getDefaultAddress() {
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("address/select/default", null);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    JPDeliverInfo deliver = new JPDeliverInfo(data);
                    response.put("deliver", deliver);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 我的礼物列表
     *
     * @param page
     * @param type
     * @return
     */
    public static MapBean getMyGiftList(int page, int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("type", String.valueOf(type));
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("mall/scorelist", params, true);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            int count = 0;
            if ("1000".equals(response.getCode())) {
                // getJSONObject throws on a 1000 response without data, which skips both the data
                // and count puts.
                JSONObject data = result.getJSONObject("data");
                count = data.optInt("count", 0);
                JSONArray dataArray = data.optJSONArray("list");
                ArrayList<JPGiftListBean> giftList = new ArrayList<JPGiftListBean>();
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.optJSONObject(i);
                        if (null == jsonObject) {
                            continue;
                        }
                        String goods_id = jsonObject.optString("goods_id");
                        String morder_id = jsonObject.optString("morder_id");
                        String log_id = jsonObject.optString("log_id");
                        String title = jsonObject.optString("title");
                        String point = jsonObject.optString("point");
                        String amount = jsonObject.optString("amount");
                        String attribute = jsonObject.optString("attribute");
                        String start_time = jsonObject.optString("start_time");
                        String pic = jsonObject.optString("pic");
                        String status = jsonObject.optString("status");
                        String status_msg = jsonObject.optString("status_msg");
                        // The item's own type field is held in types, apart from the method's type
                        // parameter; each bean gets the item's value, not the requested one.
                        String types = jsonObject.optString("type");
                        String type_name = jsonObject.optString("type_name");
                        String open_time_staus = jsonObject.optString("open_time_status");
                        JPGiftListBean giftBean = new JPGiftListBean(goods_id, morder_id, log_id, title, point, amount, attribute, start_time, pic,
                                status, status_msg, types, type_name, open_time_staus);
                        giftList.add(giftBean);
                    }
                }
                response.put("data", giftList);
            }
            response.put("count", count);
        } catch(Exception e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Loads one gift order by morder_id, goods_id and log_id and, when data is an object, flattens
     * its order fields and the lottery_list array into a JPGiftDetailBean under data.
     */
    public static MapBean getGiftDetail(String morder_id, String goods_id, String log_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("morder_id", morder_id);
        params.put("goods_id", goods_id);
        params.put("log_id", log_id);
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("mall/morderdetail", params, true);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    String morder_ids = data.optString("morder_id");
                    String morder_type = data.optString("morder_type");
                    String morder_create_time = data.optString("morder_create_time");
                    String morder_attribute = data.optString("morder_attribute");
                    String morder_title = data.optString("morder_title");
                    String morder_price = data.optString("morder_price");
                    String morder_goods_pic = data.optString("morder_goods_pic");
                    String morder_point = data.optString("morder_point");
                    String morder_status_code = data.optString("morder_status_code");
                    String morder_status = data.optString("morder_status");
                    String morder_draw_no = data.optString("morder_draw_no");
                    String morder_logistics = data.optString("morder_logistics");
                    String morder_ups_no = data.optString("morder_ups_no");
                    // get_lottery_flag is the only numeric field and becomes 0 when absent or not
                    // a number; every other field defaults to an empty string.
                    int get_lottery_flag = data.optInt("get_lottery_flag");
                    String get_lottery_content = data.optString("get_lottery_content");
                    String has_address = data.optString("has_address");
                    String open_time_staus = data.optString("open_time_status");
                    // A missing lottery_list yields an empty list rather than null, and entries
                    // that are not objects are skipped.
                    JSONArray dataArray = data.optJSONArray("lottery_list");
                    ArrayList<JPLotteryListBean> lottery_list = new ArrayList<JPLotteryListBean>();
                    if (dataArray != null) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject = dataArray.optJSONObject(i);
                            if (null == jsonObject) {
                                continue;
                            }
                            String lottery_create_time = jsonObject.optString("lottery_create_time");
                            String lottery_no = jsonObject.optString("lottery_no");
                            String lottery_status = jsonObject.optString("lottery_status");
                            JPLotteryListBean lotteryBean = new JPLotteryListBean(lottery_create_time, lottery_no, lottery_status);
                            lottery_list.add(lotteryBean);
                        }
                    }
                    // The detail bean is built only inside the data check, so a 1000 response
                    // without data leaves the bean with no data key.
                    JPGiftDetailBean giftDetail = new JPGiftDetailBean(morder_ids, morder_type, morder_create_time, morder_attribute, morder_title
                            , morder_price, morder_goods_pic, morder_point, morder_status_code, morder_status, morder_draw_no, morder_logistics,
                            morder_ups_no, lottery_list, get_lottery_flag, get_lottery_content, has_address, open_time_staus);
                    response.put("data", giftDetail);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Claims a prize for an order, sending the address id under add_id together with morder_id.
     */
    public static MapBean getPrizeData(String addId, String morderId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("add_id", addId);
        params.put("morder_id", morderId);
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("mall/claimlottery", params, true);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.optJSONObject("data");
                if (null != data) {
                    // Unlike getUserScoreData, the data fields are copied onto the bean itself as
                    // top-level string entries beside the common fields, so callers read them
                    // directly by key.
                    Iterator<String> keyIter = data.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        String value = data.getString(key);
                        response.put(key, value);
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The url decides which fields are sent: for "mall/doexchange" address, mobile and postcode
     * are added, and for any other url only goods_id and username go out. url is compared before
     * the try, so a null url throws to the caller instead of being caught.
     */
    public static MapBean getExchangeOrLottery(String url, String goods_id, String address, String mobile, String username, String postcode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goods_id);
        params.put("username", username);
        if (url.equals("mall/doexchange")) {
            params.put("address", address);
            params.put("mobile", mobile);
            params.put("postcode", postcode);
        }
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(url, params, false);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.optJSONObject("data");
                // Utils.isEmpty receives the possibly null result of optJSONObject; when the
                // fields are copied, they land as top-level string entries, as in getPrizeData.
                if (!Utils.isEmpty(data)) {
                    Iterator<String> keyIter = data.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        String value = data.getString(key);
                        response.put(key, value);
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return response;
    }
}
