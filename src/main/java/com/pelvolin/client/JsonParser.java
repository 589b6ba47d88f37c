/*
 * Turns server JSON response strings into plain Maps for callers. Most parsers follow the same
 * envelope: they build a JSONObject from the string and read "code" and "info". Only when code
 * equals CODE_SUCCESS do they walk the "data" field into beans, lists or nested maps, and they
 * return a Map keyed "code", "info" and "data". parseNotiJson has no envelope and copies top-level
 * pairs as they are. The two isEmpty overloads guard the optional parts of a response. All methods
 * are static and share no state, and on a parse failure the stack trace is printed and the caller
 * gets an empty or partly filled map instead of an exception.
 */
package com.pelvolin.client;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.bean.JPMallGoodsBean;
import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.bean.JPScoreInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: json解析
 */
public class JsonParser {

    /**
     * This is the only code under which any parser here fills its data part; for any other code
     * the data part stays empty.
     */
    public static final String CODE_SUCCESS = "1000";
    public static final String CODE_1001 = "1001";
    public static final String CODE_2001 = "2001";

    public static Map<String, Object> parseCommenJson(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            // getString throws when a key is absent, whereas the other parsers use optString. So a
            // response lacking code or info makes this method return an empty map rather than
            // empty strings.
            String code = result.getString("code");
            String msg = result.getString("info");
            Map<String, Object> dataMap = new HashMap<String, Object>();
            // For a non-success code, data is still put as an empty map, not null, provided
            // parsing got this far.
            if (CODE_SUCCESS.equals(code)) {
                JSONObject data = result.optJSONObject("data");
                if (!isEmpty(data)) {
                    Iterator<String> keyIter = data.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        // Every value is stored as the String that getString returns, so callers
                        // read nested objects or numbers back as text. A value getString rejects
                        // throws and aborts the whole parse.
                        String value = data.getString(key);
                        dataMap.put(key, value);
                    }
                }
            }
            // The three result keys are written only after all parsing succeeds, so any exception
            // above leaves the returned map with no keys at all.
            responseMap.put("code", code);
            responseMap.put("info", msg);
            responseMap.put("data", dataMap);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return responseMap;
    }

    /**
     * Copies every top-level pair into the result as a String, with no code check. For example,
     * {"title":"x","id":"7"} gives title to x and id to 7.
     */
    public static Map<String, Object> parseNotiJson(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject data = new JSONObject(jsonData);
            // The constructor never yields null, so this check always passes; an object with no
            // keys just leaves the map empty.
            if (!isEmpty(data)) {
                Iterator<String> keyIter = data.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    String value = data.getString(key);
                    responseMap.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return responseMap;
    }

    /**
     * 版本检测
     */
    public static Map<String, Object> parseVersionCheck(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            // optString yields an empty string when code is missing, so such a response still
            // returns a map with code "" and empty data instead of throwing.
            String code = result.optString("code");
            String info = result.optString("info");
            Map<String, Object> map = new HashMap<String, Object>();
            if (CODE_SUCCESS.equals(code)) {
                JSONObject data = result.optJSONObject("data");
                if (!isEmpty(data)) {
                    // A missing status reads as 0 and is still stored, so a success response with
                    // data always carries a status entry.
                    int status = data.optInt("status");
                    map.put("status", status);
                    // Version details are added only for status 1. For example, data
                    // {"status":1,"info":{"version":"2.0","force":1}} gives status 1, version
                    // "2.0", log "", link "", update 0 and force 1.
                    if (status == 1) {
                        // This "info" is nested inside data and is separate from the top-level
                        // info message read above.
                        JSONObject infoJson = data.optJSONObject("info");
                        if (!isEmpty(infoJson)) {
                            String version = infoJson.optString("version");
                            String log = infoJson.optString("log");
                            String link = infoJson.optString("link");
                            int update = infoJson.optInt("update");
                            int force = infoJson.optInt("force");
                            map.put("version", version);
                            map.put("log", log);
                            map.put("link", link);
                            map.put("update", update);
                            map.put("force", force);
                        }
                    }
                }
            }
            // code and info are copied whatever their value; callers compare code themselves
            // before reading data.
            responseMap.put("code", code);
            responseMap.put("info", info);
            responseMap.put("data", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseMap;
    }

    /**
     * 商品详情
     */
    public static Map<String, Object> parseMallGoodsInfo(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String info = result.optString("info");
            Map<String, Object> map = new HashMap<String, Object>();
            if (CODE_SUCCESS.equals(code)) {
                JSONObject data = result.optJSONObject("data");
                if (!isEmpty(data)) {
                    // The whole data object is handed to the bean's constructor. A success
                    // response without data leaves the map with no goods key, so callers must
                    // null-check get("goods").
                    JPMallGoodsBean goods = new JPMallGoodsBean(data);
                    map.put("goods", goods);
                }
            }
            responseMap.put("code", code);
            responseMap.put("info", info);
            responseMap.put("data", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseMap;
    }

    /**
     * 快递信息
     */
    public static Map<String, Object> parseDeliverInfo(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String info = result.optString("info");
            Map<String, Object> map = new HashMap<String, Object>();
            if (CODE_SUCCESS.equals(code)) {
                JSONObject data = result.optJSONObject("data");
                if (!isEmpty(data)) {
                    // Same pattern as the goods detail: a success without data leaves no deliver
                    // key in the data map.
                    JPDeliverInfo deliver = new JPDeliverInfo(data);
                    map.put("deliver", deliver);
                }
            }
            responseMap.put("code", code);
            responseMap.put("info", info);
            responseMap.put("data", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseMap;
    }

    public static Map<String, Object> parseAddressList(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String info = result.optString("info");
            Map<String, Object> map = new HashMap<String, Object>();
            if (CODE_SUCCESS.equals(code)) {
                // data must be a JSON array here; if it is an object or absent, optJSONArray gives
                // null and no list key is written.
                JSONArray data = result.optJSONArray("data");
                // An empty array also skips the list key, so callers see a missing entry, not an
                // empty list.
                if (!isEmpty(data)) {
                    List<JPDeliverInfo> list = new ArrayList<JPDeliverInfo>();
                    for (int i = 0; i < data.length(); i++) {
                        // Each element goes to the constructor exactly as optJSONObject returns
                        // it, which is null for an element that is not an object.
                        JPDeliverInfo deliver = new JPDeliverInfo(data.optJSONObject(i));
                        list.add(deliver);
                    }
                    map.put("list", list);
                }
            }
            responseMap.put("code", code);
            responseMap.put("info", info);
            responseMap.put("data", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseMap;
    }

    /**
     * 收藏商品列表
     */
    public static Map<String, Object> parseFavList(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String info = result.optString("info");
            Map<String, Object> map = new HashMap<String, Object>();
            if (CODE_SUCCESS.equals(code)) {
                // The goods array sits one level down, in data.goods; the conditional avoids
                // calling optJSONArray on a missing data object. For example,
                // {"data":{"goods":[{},{}]}} yields two entries.
                JSONArray data = isEmpty(result.optJSONObject("data")) ? null : result.optJSONObject("data").optJSONArray("goods");
                if (!isEmpty(data)) {
                    List<JPListResultBean> list = new ArrayList<JPListResultBean>();
                    for (int i = 0; i < data.length(); i++) {
                        JPListResultBean bean = new JPListResultBean();
                        JSONObject good = data.optJSONObject(i);
                        // Elements that are not objects are skipped, so the list can be shorter
                        // than the array.
                        if (good != null) {
                            JPGoodsBean3 goods = new JPGoodsBean3(good);
                            bean.setGoods(goods);
                            list.add(bean);
                        }
                    }
                    map.put("list", list);
                }
            }
            responseMap.put("code", code);
            responseMap.put("info", info);
            responseMap.put("data", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseMap;
    }

    /**
     * 积分列表
     */
    public static Map<String, Object> parsePointList(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String info = result.optString("info");
            Map<String, Object> map = new HashMap<String, Object>();
            if (CODE_SUCCESS.equals(code)) {
                JSONArray data = result.optJSONArray("data");
                if (!isEmpty(data)) {
                    List<JPScoreInfo> list = new ArrayList<JPScoreInfo>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        // Missing string fields read as "", and a missing datetime reads as 0. The
                        // long lands in the variable named description, which is passed as the
                        // third constructor argument.
                        String source = jsonObject.optString("source");
                        String score = jsonObject.optString("score");
                        Long description = jsonObject.optLong("datetime");
                        String act = jsonObject.optString("act");
                        JPScoreInfo app = new JPScoreInfo(source, score, description, act);
                        list.add(app);
                    }
                    map.put("list", list);
                }
            }
            responseMap.put("code", code);
            responseMap.put("info", info);
            responseMap.put("data", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseMap;
    }

    /**
     * 应用推荐列表
     */
    public static Map<String, Object> parseRecList(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String info = result.optString("info");
            Map<String, Object> map = new HashMap<String, Object>();
            if (CODE_SUCCESS.equals(code)) {
                JSONArray data = result.optJSONArray("data");
                if (!isEmpty(data)) {
                    List<JPRecommendApp> list = new ArrayList<JPRecommendApp>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        // JSON keys are renamed on the way in: download_url becomes android_link,
                        // name becomes displayname, picurl becomes pic, size becomes pkgsize,
                        // version becomes pkgver and package_name becomes pkgname.
                        String android_link = jsonObject.optString("download_url");
                        String appid = jsonObject.optString("appid");
                        String description = jsonObject.optString("description");
                        String displayname = jsonObject.optString("name");
                        String pic = jsonObject.optString("picurl");
                        String pkgsize = jsonObject.optString("size");
                        String pkgver = jsonObject.optString("version");
                        String pkgname = jsonObject.optString("package_name");
                        // A missing score reads as 0. null is passed as the fifth constructor
                        // argument, between displayname and pkgname.
                        int point = jsonObject.optInt("score");
                        JPRecommendApp app = new JPRecommendApp(android_link, appid, description, displayname, null, pkgname, pic, pkgsize, pkgver, point);
                        list.add(app);
                    }
                    map.put("list", list);
                }
            }
            responseMap.put("code", code);
            responseMap.put("info", info);
            responseMap.put("data", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseMap;
    }

    /**
     * App内部banner广告
     */
    public static Map<String, Object> parseAppBanner(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String info = result.optString("info");
            // Unlike the parsers above, code and info are stored before data is examined.
            responseMap.put("code", code);
            responseMap.put("info", info);
            JSONObject data = result.optJSONObject("data");
            Map<String, Object> map = new HashMap<String, Object>();
            // The data map gets keys only when the code is a success and data is present;
            // otherwise it is put as an empty map.
            if (CODE_SUCCESS.equals(code) && !isEmpty(data)) {
                // Missing times read as 0, so callers cannot tell an absent time from epoch zero.
                map.put("start_time", data.optLong("start_time"));
                map.put("end_time", data.optLong("end_time"));
                JSONObject config = data.optJSONObject("config");
                if (!isEmpty(config)) {
                    String pic = config.optString("pic");
                    map.put("pic", pic);
                    // The JSON key "look" is stored under "url", which is the key callers must
                    // read.
                    String url = config.optString("look");
                    map.put("url", url);
                }
            }
            responseMap.put("data", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseMap;
    }

    /**
     * 主页Banner
     */
    public static Map<String, Object> parseMainBanner(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String info = result.optString("info");
            responseMap.put("code", code);
            responseMap.put("info", info);
            JSONObject data = result.optJSONObject("data");
            // Here data is a List of maps rather than a Map, so callers must cast the data entry
            // differently than for the other parsers.
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            if (CODE_SUCCESS.equals(code) && !isEmpty(data)) {
                JSONObject config = data.optJSONObject("config");
                if (!isEmpty(config)) {
                    JSONArray slideArray = config.optJSONArray("slide");
                    if (!isEmpty(slideArray)) {
                        // Each slide becomes its own map with type, url and pic, and absent keys
                        // read as "". Two slides in config.slide give a two-element list in array
                        // order.
                        for (int i = 0; i < slideArray.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("type", slideArray.optJSONObject(i).optString("type"));
                            map.put("url", slideArray.optJSONObject(i).optString("url"));
                            map.put("pic", slideArray.optJSONObject(i).optString("pic"));
                            list.add(map);
                        }
                    }
                }
            }
            // data is always put, as an empty list when the code is not a success or config and
            // slide are missing.
            responseMap.put("data", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseMap;
    }

    /**
     * 提醒列表
     */
    public static Map<String, Object> parseRemindInfoList(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String info = result.optString("info");
            responseMap.put("code", code);
            responseMap.put("info", info);
            JSONArray data = result.optJSONArray("data");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            // Here data is a top-level array; each entry becomes a map with a time as a long, plus
            // content and link as strings.
            if (CODE_SUCCESS.equals(code) && !isEmpty(data)) {
                for (int i = 0; i < data.length(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("time", data.optJSONObject(i).optLong("time"));
                    map.put("content", data.optJSONObject(i).optString("content"));
                    map.put("link", data.optJSONObject(i).optString("link"));
                    list.add(map);
                }
            }
            responseMap.put("data", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseMap;
    }

    /**
     * String.equals returns false for any non-String argument, so this is true only for null. An
     * object with no keys counts as non-empty.
     */
    public static boolean isEmpty(JSONObject object) {
        return object == null || "".equals(object);
    }

    /**
     * Both a null and a zero-length array count as empty, so the callers skip writing their list
     * key in either case.
     */
    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }
}
