/*
 * Wraps the sign-in and reward endpoints: the sign-in menu with its recommendations, the sign and
 * task status, app score and download reports, and a follow code lookup. Each method sends one
 * request through NetEngine, takes the common code and message via parseCommonParams and copies
 * fields from "data" into the returned MapBean. getSignMenuList hands the "qiandao" array to
 * parseSignMenu and also saves the server's time into preferences. Exceptions are printed and
 * swallowed, so whatever was copied before a failure stays in the response.
 */
package com.pelvolin.net;

import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.bean.JPSignMenuBean;
import com.base.http.MapBean;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignListNet {
    public static final int PAGENUM = 10;


    public static MapBean getSignMenuList() {
        String mUrl = "setting/qiandao/menu";
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(mUrl, null);

        MapBean response = new MapBean();
        /* 解析 */
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {

                JSONObject data_obj = result.optJSONObject("data");

                if (data_obj != null) {

                    // parseSignMenu never returns null, so "SignMenuList" is always set once
                    // "data" is present, possibly as an empty list.
                    response.put("SignMenuList", parseSignMenu(data_obj));
                    //获取推荐部分
                    JSONObject recommend_obj = data_obj.optJSONObject("recommend");
                    if (recommend_obj != null) {
                        JSONArray luckys = recommend_obj.optJSONArray("lucky");
                        if (luckys != null) {
                            // Only the first entry is used; an empty "lucky" array makes
                            // getJSONObject(0) throw, and the catch then skips the "point" entry
                            // and the saved time below.
                            JSONObject point = luckys.getJSONObject(0);
                            // The array order is fixed as url, title, item, and readers of "lucky"
                            // and "point" index into it that way.
                            response.put("lucky", new String[]{point.optString("qimiUrl"), point.optString("title"), point.optString("item")});
                        }
                        JSONArray points = recommend_obj.optJSONArray("point");
                        if (points != null) {
                            JSONObject point = points.getJSONObject(0);
                            response.put("point", new String[]{point.optString("qimiUrl"), point.optString("title"), point.optString("item")});
                        }
                    }
                    // Runs only after the recommendation steps succeed; the saved
                    // "sign_system_time" is "" when the reply has no "systime".
                    PreferencesManager.putString("sign_system_time",
                            data_obj.optString("systime")
                    );

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Each element of "qiandao" is itself an array and becomes one JPSignMenuBean; a null object
     * or a missing array gives an empty list, and an element that is not an array reaches the bean
     * as null.
     */
    public static List<JPSignMenuBean> parseSignMenu(JSONObject data_obj) {
        List<JPSignMenuBean> listSignMenu = new ArrayList<>();
        if (data_obj != null) {

            JSONArray dataArray = data_obj.optJSONArray("qiandao");
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONArray SignMenuArray = dataArray.optJSONArray(i);
                    listSignMenu.add(new JPSignMenuBean(SignMenuArray));
                }
            }

        }
        return listSignMenu;
    }

    public static MapBean getJDdata() {
        String mUrl = "member/sign";

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(mUrl, null);

        MapBean response = new MapBean();
        Map<String, Object> responseMap = new HashMap<>();
        /*解析*/
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    //该方法能够解析所有内容为String类型; 很方便
                    Iterator<String> keyIter = data.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        String value = data.getString(key);
                        responseMap.put(key, value);
                    }
                }
            }
            // The map is stored even when the code is not "1000", so "data" is an empty map rather
            // than absent in that case.
            response.put("data", responseMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static MapBean getTaskTate() {
        String mUrl = "member/task/list";

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(mUrl, null);

        MapBean response = new MapBean();
        Map<String, Object> responseMap = new HashMap<>();
        /*解析*/
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    //该方法能够解析所有内容为String类型; 很方便
                    Iterator<String> keyIter = data.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        String value = data.getString(key);
                        responseMap.put(key, value);
                    }
                }
                // Here the map is stored only on "1000", so unlike getJDdata a failed reply leaves
                // "data" unset.
                response.put("data", responseMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The JPRecommendApp is not sent; it is handed back under "app" so the caller can match the
     * reply to the app that earned the score.
     */
    public static MapBean getAddScore(String appid, JPRecommendApp app) {
        String mUrl = "wall/app/score";

        Map<String, String> params = new HashMap<>();
        params.put("appid", appid);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(mUrl, params);

        MapBean response = new MapBean();
        /* 解析 */
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            // No code check is made: the fields of "data" are copied directly into the response's
            // top level whatever the code, and "app" is attached regardless.
            JSONObject data = result.optJSONObject("data");

            if (data != null) {
                // 该方法能够解析所有内容为String类型;
                Iterator<String> keyIter = data.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    String value = data.getString(key);
                    response.put(key, value);
                }
            }
            response.put("app", app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static MapBean getDownload(String appid) {
        String mUrl = "wall/app/download";
        Map<String, String> params = new HashMap<>();
        params.put("appid", appid);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(mUrl, params);

        MapBean response = new MapBean();
        /* 解析 */
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            // Like getAddScore, the fields of "data" are copied directly into the response without
            // checking the code.
            JSONObject data = result.optJSONObject("data");

            if (data != null) {
                // 该方法能够解析所有内容为String类型;
                Iterator<String> keyIter = data.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    String value = data.getString(key);
                    response.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The caller supplies the endpoint; the request is a POST with the flag set to true.
     */
    public static MapBean getFollowCode(String uid, String mUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, mUrl, params, true);

        MapBean response = new MapBean();
        /* 解析 */
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {

                // getJSONObject throws if "data" is missing, so on such a reply neither "code" nor
                // "url" is stored; inside "data", missing fields become "" through optString.
                JSONObject data = result.getJSONObject("data");

                response.putString("code", data.optString("code"));
                response.putString("url", data.optString("url"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
