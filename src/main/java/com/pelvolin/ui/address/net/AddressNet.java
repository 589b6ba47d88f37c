/*
 * Static helpers for the address screens: each builds a string parameter map, sends one POST
 * through NetEngine and returns the resulting MapBean to the caller. Several methods then read the
 * JSON body via popJson and copy selected fields, or parsed bean objects, back into that same
 * MapBean under fixed keys, so callers read results by the keys used here. Most parsing runs only
 * when getCode() equals "1000". Any exception during parsing is printed and swallowed, so the
 * caller still gets the MapBean with whatever entries were added before the failure. Phone
 * numbers, street addresses, ID card names and numbers and order numbers pass through
 * MiscUtils.encrypt before sending, and image arguments pass through BitmapUtil.encodeImage.
 */
package com.pelvolin.ui.address.net;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.BitmapUtil;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.bean.JPDetailAddressBean;
import com.pelvolin.ui.address.bean.MoneyTraceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressNet {
    /**
     * Posts to the caller-supplied url with no parameters and unpacks the address list. When
     * absent, count and limitNum fall back to 0 and limitTips to an empty string, as optInt and
     * optString do. The "data" key is set only when the list has entries, so for an empty or
     * missing list callers find no "data" entry, while count, limitNum and limitTips are still
     * set.
     */
    public static MapBean getAddressList(String url) {
        MapBean mapBean = NetEngine.post2(url, null);

        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    mapBean.put("count", data.optInt("count"));
                    mapBean.put("limitNum", data.optInt("limitNum"));
                    mapBean.put("limitTips", data.optString("limitTips"));
                    JSONArray array = data.optJSONArray("list");
                    if (!MiscUtils.isEmpty(array)) {
                        List<JPDeliverInfo> deliverInfos = new ArrayList<JPDeliverInfo>();
                        // Each array element becomes one JPDeliverInfo, in server order.
                        // optJSONObject yields null for an element that is not an object, and that
                        // null is passed to the constructor as is.
                        for (int i = 0; i < array.length(); i++) {
                            deliverInfos.add(new JPDeliverInfo(array.optJSONObject(i)));
                        }
                        mapBean.put("data", deliverInfos);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Sends only the address id and returns the response without parsing it.
     */
    public static MapBean delAddress(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        return NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.url("address/delete"), params);
    }

    /**
     * Posts the full address and, on code "1000", copies every field of the response data into the
     * MapBean as a string under the server's own key name.
     */
    public static MapBean getCheckedAddress(String username, String mobile, String cdcode, String province, String city, String town, String addr, String postcode, String select) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("mobile", MiscUtils.encrypt(mobile));
        params.put("cdcode", cdcode);
        params.put("province", province);
        params.put("city", city);
        params.put("town", town);
        params.put("addr", MiscUtils.encrypt(addr));
        params.put("postcode", postcode);
        // Concatenating with "" leaves a String unchanged but turns a null select into the text
        // "null".
        params.put("default", select + "");

        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.url("noregorder/checkaddress"), params);

        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");

                if (data != null) {
                    // Keys are copied one at a time, so if a getString call throws, the keys
                    // copied before it stay in the MapBean.
                    Iterator<String> iterator = data.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        mapBean.put(key, data.getString(key));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    // 查询省市区对应的地址编码
    public static MapBean checkedAddress(String province, String city, String town) {
        // Sends the three names and, on code "1000", adds "province", "city" and "town" entries
        // taken from data.addr_code. Each entry is an empty string when its field is absent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("province", province);
        params.put("city", city);
        params.put("town", town);
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.url("address/codeaddress"), params);
        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                // data is read without a null check, so a response with no data object throws
                // here; the catch absorbs it and no code entries are added.
                JSONObject addr_code = data.optJSONObject("addr_code");
                if (addr_code != null) {
                    mapBean.put("city", addr_code.optString("city"));
                    mapBean.put("province", addr_code.optString("province"));
                    mapBean.put("town", addr_code.optString("town"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Creates an address, sending status as the "default" field, e.g. status 1 becomes "1". The ID
     * card name and number pass through MiscUtils.encrypt, and both card images pass through
     * BitmapUtil.encodeImage.
     */
    public static MapBean createAddress(String username, String mobile, String cdcode, String province, String city, String town, String addr, String postcode, int status, String card_name, String card_code, String card_front_img, String card_back_img, int ht_type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("mobile", MiscUtils.encrypt(mobile));// 收货人号码
        params.put("cdcode", cdcode);// 地址code
        params.put("province", province);// 省份
        params.put("city", city);// 市
        params.put("town", town);// 县
        params.put("addr", MiscUtils.encrypt(addr));// 详细地址
        params.put("postcode", postcode);// 邮编
        params.put("default", status + "");// 是否默认
        params.put("card_name", MiscUtils.encrypt(card_name)); //加密后的收件人身份证姓名
        params.put("card_code", MiscUtils.encrypt(card_code)); //加密后的收件人身份证号码
        params.put("card_front_img", BitmapUtil.encodeImage(card_front_img));
        params.put("cart_back_img", BitmapUtil.encodeImage(card_back_img));
        params.put("ht_type", ht_type + "");
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.url("address/create"), params);

        try {
            JSONObject json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");

                if (data != null) {
                    // As in getCheckedAddress, every data field is copied as a string under the
                    // server's key name, so the created address's fields can be read straight from
                    // the returned MapBean.
                    Iterator<String> iterator = data.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        mapBean.put(key, data.getString(key));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Sends the same field set as createAddress plus id, paperId and is_update. The response is
     * returned unparsed, so only what NetEngine.request itself puts into the MapBean is available.
     */
    public static MapBean updateAddress(String id, String username, String mobile, String
            cdcode, String province, String city, String town, String addr, String postcode,
                                        int status, String card_name, String card_code, String card_front_img, String card_back_img
            , int ht_type, String paperId, int is_update) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("username", username);
        params.put("mobile", MiscUtils.encrypt(mobile));// 收货人号码
        params.put("id", id);
        params.put("cdcode", cdcode);// 地址code
        params.put("province", province);// 省份
        params.put("city", city);// 市
        params.put("town", town);// 县
        params.put("addr", MiscUtils.encrypt(addr));// 详细地址
        params.put("postcode", postcode);// 邮编
        params.put("default", status + "");// 是否默认
        params.put("card_name", MiscUtils.encrypt(card_name)); //加密后的收件人身份证姓名
        params.put("card_code", MiscUtils.encrypt(card_code)); //加密后的收件人身份证号码
        params.put("card_front_img", BitmapUtil.encodeImage(card_front_img)); //收件人身份证正面照片
        params.put("cart_back_img", BitmapUtil.encodeImage(card_back_img));  //收件人身份证反面照片
        params.put("ht_type", ht_type + "");
        params.put("paperId", paperId);
        params.put("is_update", is_update + "");

        return NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.url("address/update"), params);
    }

    /**
     * Sends the phone through MiscUtils.encrypt with a caller-chosen type and returns the
     * NetEngine.post2 result without further parsing.
     */
    public static MapBean getMoibleCheckInfo(String mobile, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", MiscUtils.encrypt(mobile));
        params.put("type", type);
        return NetEngine.post2(ApiUrls.url("member/mobilecheck"), params);
    }

    //身份证上传,获取身份证信息
    public static MapBean uploadIDInfo(String frontImgPath, String backImgPath) {
        // Both images are labelled "jpg" whatever their source. The response is read without a
        // code check; getJSONObject throws when data is absent or is not an object, the catch
        // absorbs that, and then no certificate entries are added.
        Map<String, String> params = new HashMap<String, String>();
        params.put("frontImg", BitmapUtil.encodeImage(frontImgPath));
        params.put("frontImgExt", "jpg");
        params.put("backImg", BitmapUtil.encodeImage(backImgPath));
        params.put("backImgExt", "jpg");
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.url("security/cardinfo"), params);
        try {
            JSONObject json = mapBean.popJson();
            JSONObject data = json.getJSONObject("data");

            if (data != null) {
                // A missing certificate field is stored as an empty string.
                mapBean.put("certificateName", data.optString("certificateName"));
                mapBean.put("certificateNo", data.optString("certificateNo"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 获取返现相关信息
     */
    public static MapBean moneyTraceInfo(String order_no) {
        // The order number passes through MiscUtils.encrypt. The whole data object goes to
        // MoneyTraceInfo and is stored under "traceInfo" with no code check. If data is missing,
        // getJSONObject throws and "traceInfo" is never set.
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_no", MiscUtils.encrypt(order_no));

        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.url("mallorder/moneytrace"), params);

        try {
            JSONObject json = mapBean.popJson();
            JSONObject data = json.getJSONObject("data");
            if (data != null) {
                MoneyTraceInfo traceInfo = new MoneyTraceInfo(data);
                mapBean.put("traceInfo", traceInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 请求用户搜索地址详细列表
     */
    public static MapBean requestSearchAddr(String net, String keyword, String region_id, String region_name) {
        // The endpoint is the caller's net URL rather than an ApiUrls path. keyword is always
        // sent, while region_id and region_name are left out of the request when null or empty.
        Map<String, String> param = new HashMap<String, String>();
        param.put("keyword", keyword);
        if (!TextUtils.isEmpty(region_id)) {
            param.put("region_id", region_id);
        }
        if (!TextUtils.isEmpty(region_name)) {
            param.put("region_name", region_name);
        }

        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, net, param);

        try {
            // This parser checks only that JSON is present, not the response code, and expects
            // data to be an array itself. "suggests" is put only when that array has entries.
            JSONObject json = mapBean.popJson();
            if (json != null) {
                JSONArray array = json.optJSONArray("data");
                if (!MiscUtils.isEmpty(array)) {
                    List<JPDetailAddressBean> suggests = new ArrayList<JPDetailAddressBean>();
                    for (int i = 0; i < array.length(); i++) {
                        suggests.add(new JPDetailAddressBean(array.optJSONObject(i)));
                    }
                    mapBean.put("suggests", suggests);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }
}
