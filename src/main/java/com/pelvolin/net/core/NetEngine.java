package com.pelvolin.net.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the older layer: adds the common parameters (app, device and user) to each call,
 * signs them, sends them through {@link HttpRequest} and reads the answer's code and info.
 */
public class NetEngine {
    private static final String TAG = "NetEngine";

    /** Base of the relative API paths such as "login/check". */
    public static final String API_URL = "https://api.shop.example/";

    public enum HttpMethod {
        GET,
        POST
    }

    private static HttpRequest httpRequest = new HttpRequest(API_URL);

    /**
     * The parameters every request carries: app, device and the signed-in user (uid "0" and an
     * empty sign when nobody is signed in). A new map on each call, so callers may add to it.
     */
    public static Map<String, String> getCommonParams() {
        Context context = AppEngine.getApplication();
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_name", Utils.getInstance().getAppNameParam(context));
        map.put("app_version", Utils.getInstance().getVerName(context));
        map.put("platform", Utils.getInstance().getAppPlatFormParam(context));
        map.put("system_version", Build.VERSION.RELEASE);
        map.put("device_name", Build.MODEL);
        map.put("utm", Utils.getInstance().getUTM());
        map.put("device_token", Utils.getInstance().getDeviceToken(context));
        map.put("goods_utype", PreferencesManager.getString("goods_utype", "0"));
        String ticks = ConfigPrefs.getInstance(context).getAppTicks();
        map.put("app_ticks", TextUtils.isEmpty(ticks) ? "0" : ticks);
        String uid = UserPrefs.getInstance(context).getUid();
        String sign = UserPrefs.getInstance(context).getSign();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sign)) {
            map.put("uid", uid);
            map.put("sign", sign);
        } else {
            map.put("uid", "0");
            map.put("sign", "");
        }
        return map;
    }

    /** MD5 of the parameters sorted by key, unencoded, followed by the app's key. */
    public static String getApiSign(Map<String, String> params) {
        return Utils.getInstance().toMd5(mapToUrlParams(params, true, false) + Utils.getInstance().getKeySign());
    }

    /**
     * Sends one request. A relative url is resolved against {@link #API_URL}. Failures come back
     * as a response with httpCode 0 and no data.
     */
    public static HttpRequest.Response doRequest(HttpMethod method, String url, String postData, Map<String, String> header) {
        JPLog.i(TAG, HttpRequest.getTID() + "doRequest# method=" + method + ", url=" + url + ", postData=" + postData);
        RequestInterceptor.beforeRequest(url != null && url.startsWith("http") ? url : API_URL + url);
        HttpRequest.Response response;
        if (HttpMethod.GET.equals(method)) {
            response = httpRequest.startGet(url, header);
        } else {
            byte[] body = null;
            try {
                body = postData == null ? null : postData.getBytes("UTF-8");
            } catch (Exception e) {
            }
            response = httpRequest.startPost(url, body, header);
        }
        RequestInterceptor.afterRequest(response.headers);
        ResponseHeader.getInstance().getAllHeader(response.headers);
        return response;
    }

    /** POST with the common parameters, signed. */
    public static HttpRequest.Response doRequestWithCommonParams(String url, Map<String, String> params) {
        return doRequestWithCommonParams(HttpMethod.POST, url, params, true);
    }

    /** POST with the common parameters; signed when sign is true. */
    public static HttpRequest.Response doRequestWithCommonParams(String url, Map<String, String> params, boolean sign) {
        return doRequestWithCommonParams(HttpMethod.POST, url, params, sign);
    }

    /**
     * Adds the common parameters to params. GET puts the caller's params (with none, the common
     * ones) in the query, or fills the url's ${name} placeholders from all of them, and sends the
     * common parameters as headers; POST sends them all as a form body. With sign, "apisign"
     * covers the query or the body.
     */
    public static HttpRequest.Response doRequestWithCommonParams(HttpMethod method, String url, Map<String, String> params, boolean sign) {
        Map<String, String> commonParams = getCommonParams();
        Map<String, String> all = new HashMap<String, String>(commonParams);
        if (params != null) {
            all.putAll(params);
        }
        if (HttpMethod.GET.equals(method)) {
            return doRequest(method, makeUrl(url, params, all, sign), null, encodeURLParams(commonParams));
        }
        if (sign) {
            all.put("apisign", getApiSign(all));
        }
        return doRequest(method, url, mapToUrlParams(all, true, true), null);
    }

    /**
     * The url's own query values of the form ${name} are filled from apiParams; a url without
     * placeholders gets params (or, with none, all common parameters) added to its query.
     */
    public static String makeUrl(String url, Map<String, String> params, Map<String, String> apiParams, boolean sign) {
        if (url == null) {
            return null;
        }
        Map<String, String> query = new LinkedHashMap<String, String>();
        boolean hasPlaceholder = false;
        int start = url.indexOf('?');
        if (start > -1) {
            for (String pair : url.substring(start + 1).split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                }
                if (value.startsWith("${") && value.endsWith("}")) {
                    hasPlaceholder = true;
                    value = apiParams.get(value.substring(2, value.length() - 1));
                }
                query.put(key, value);
            }
        }
        if (!hasPlaceholder) {
            query.putAll(params != null ? params : apiParams);
        }
        if (sign) {
            query.put("apisign", getApiSign(query));
        }
        String base = start > -1 ? url.substring(0, start) : url;
        return query.isEmpty() ? base : base + "?" + mapToUrlParams(query, true, true);
    }

    /**
     * Reads the answer's frame into bean: http code, "code" and "info". Returns the whole JSON
     * object, or null when no body came back.
     */
    public static JSONObject parseCommonParams(HttpRequest.Response response, MapBean bean) throws JSONException {
        bean.setHttpCode(response.httpCode);
        if (response.data == null) {
            return null;
        }
        String json;
        try {
            json = new String(response.data, "UTF-8");
        } catch (Exception e) {
            json = new String(response.data);
        }
        JSONObject obj = new JSONObject(json);
        bean.setCode(obj.optString("code"));
        bean.setMsg(obj.optString("info"));
        return obj;
    }

    public static String mapToUrlParams(Map<String, String> params) {
        return mapToUrlParams(params, false, true);
    }

    public static String mapToUrlParams(Map<String, String> params, boolean sortByKey, boolean encode) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        ArrayList<String> keys = new ArrayList<String>(params.keySet());
        if (sortByKey) {
            Collections.sort(keys);
        }
        StringBuilder buf = new StringBuilder();
        try {
            for (String key : keys) {
                String value = params.get(key) == null ? "" : params.get(key);
                buf.append("&");
                buf.append(encode ? URLEncoder.encode(key, "UTF-8") : key);
                buf.append("=");
                buf.append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            }
        } catch (Exception e) {
            JPLog.e(TAG, "mapToUrlParams# " + e);
            return "";
        }
        return buf.substring(1);
    }

    public static Map<String, String> encodeURLParams(Map<String, String> params) {
        Map<String, String> encoded = new HashMap<String, String>();
        try {
            for (String key : params.keySet()) {
                String value = params.get(key) == null ? "" : params.get(key);
                encoded.put(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            JPLog.e(TAG, "encodeURLParams# " + e);
        }
        return encoded;
    }
}
