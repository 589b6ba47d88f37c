/*
 * Builds and sends the app's signed form requests to one API host and turns the JSON replies into
 * MapBean objects. A static initializer sets the client config, gathers device parameters once,
 * loads the cached custom parameters and creates the shared ApiClient, and every static method
 * works on that shared state. request and requestWithHeaders merge the common parameters with the
 * caller's, sign them, send them through doRequest and parse the reply with parseResponse.
 * EventBus events tagged event_before_request, event_after_request and event_after_response let
 * other code watch each call, and only the last carries the parsed bean. The URL helpers fill
 * ${key} query placeholders from the custom and common parameters.
 */
package com.pelvolin.ui.common.network;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvolin.lib.ApiClient;
import com.pelvolin.lib.AppContextHolder;
import com.base.http.utils.PelvolinJni;
import com.pelvolin.lib.Logger;
import com.base.http.MapBean;
import com.base.http.ObjectCache;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.ui.start.manager.ConfigureManager;
import com.pelvolin.ui.start.manager.NuwaManager;
import com.pelvolin.ui.start.manager.RequestManager;
import com.pelvolin.ui.statist.JPStatistical;
import com.pelvolin.util.BuildCons;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.DeviceInfoUtil;
import com.pelvolin.aftersales.common.util.JPURLParams;
import com.pelvolin.util.NetWorkUtil;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class NetEngine {
    static Context appContext = AppContextHolder.getContext();

    private static ApiClient apiClient;
    private static Map<String, String> customParams;  //自定义参数
    private static Map<String, String> deviceParams;  //设备参数，一般不会变化

    static {
        // The config is set before any ApiClient is constructed, so the instance created below is
        // built under it.
        ApiClient.setClientConfig(new NetClientConfig());

        // deviceParams is built only here, at class load, and getCommonParams reads it without
        // rebuilding or null-checking it.
        deviceParams = buildDeviceParams();
        customParams = loadCustomParams();
        // The client starts on the https address, and updateBaseUrl later picks the scheme from
        // the stored config flag.
        apiClient = new ApiClient("https://api.mall.example/");
        // Every request from this client sends the system http.agent value with the app's custom
        // agent appended after a slash.
        apiClient.addHeader("User-Agent", System.getProperty("http.agent") + "/" + Utils.getInstance().getCustomUserAgent(appContext));
    }

    /**
     * 设置请求路径，如果https开启，则设置为https
     */
    public static void updateBaseUrl() {
        String baseUrl = "";
        // Only a stored value of 1 selects https, and any other value falls back to plain http on
        // the same host.
        if (ConfigPrefs.getInstance(AppContextHolder.getContext()).getIsApiHttps() == 1){
            baseUrl = "https://api.mall.example/";
        } else {
            baseUrl = "http://api.mall.example/";
        }
        apiClient.setBaseUrl(baseUrl);
    }

    /**
     * User parameters are rebuilt on every call, and the cached device parameters are laid over
     * them, so a device key would win if both held the same key. Each call returns a new map, so
     * callers can add to it without touching deviceParams.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = buildUserParams();
        params.putAll(deviceParams);
        return params;
    }

    // 设备参数，一般不会变化
    private static Map<String, String> buildDeviceParams() {
        Map<String, String> params = new HashMap<>();

        params.put("jpSystemVersion", Build.VERSION.RELEASE);
        params.put("jpAppName", Utils.getInstance().getAppNameParam(appContext));
        params.put("jpAppVersion", Utils.getInstance().getVerName(appContext));
        params.put("jpPlatform", Utils.getInstance().getAppPlatFormParam(appContext));
        params.put("jpDeviceName", Build.MODEL);
        params.put("jpScreen", Utils.getInstance().getWidth(appContext) + "x" + Utils.getInstance().getHeight(appContext));
        params.put("jpDid", DeviceInfoUtil.getInstance().getIMEI(appContext));
        params.put("jpUtm", Utils.getInstance().getUTM());
        params.put("jpId", JPStatistical.getInstance().getJPID(appContext));
        params.put("jpReleaseLevel", BuildCons.RELEASE_LEVEL);

        // jpPatchVersion is added only when a version is known at class load time. A patch
        // reported later does not reach requests, because deviceParams is never rebuilt.
        String patchVersion = NuwaManager.getInstance().getCurrPatchVersion();
        if (!TextUtils.isEmpty(patchVersion)) {
            params.put("jpPatchVersion", patchVersion);
        }

        return params;
    }

    // 用户参数，每次请求时读取
    private static Map<String, String> buildUserParams() {
        Map<String, String> params = new HashMap<>();

        // apiticks
        String ticks = ConfigPrefs.getInstance(appContext).getAppTicks();
        // jpTicks is always present and falls back to "0" when nothing is stored.
        if (!TextUtils.isEmpty(ticks)) {
            params.put("jpTicks", ticks);
        } else {
            params.put("jpTicks", "0");
        }

        // uid, sign
        String uid = UserPrefs.getInstance(appContext).getUid();
        String sign = UserPrefs.getInstance(appContext).getSign();

        // A uid and a sign must both be non-empty. If either is missing, the request carries jpUid
        // "0" and an empty jpSign.
        if (!(TextUtils.isEmpty(uid) || TextUtils.isEmpty(sign))) {
            params.put("jpUid", uid);
            params.put("jpSign", sign);
        } else {
            params.put("jpUid", "0");
            params.put("jpSign", "");
        }

        params.put("jpAppNetwork", String.valueOf(NetWorkUtil.getNetworkClass()));
        params.put("jpToSwitch", Utils.getInstance().getToSwitchParams(appContext));
        params.put("jpGoodsUtype", SharedPrefsHelper.getString("goods_utype", ""));
        params.put("jpLoginSource", UserPrefs.getInstance(appContext).getLoginSource());
        params.put("jpFreshUtype", SharedPrefsHelper.getString("fresh_utype", ""));
        params.put("jpSize", SharedPrefsHelper.getString("jpSize", "0"));
        params.put("jpLocation", SharedPrefsHelper.getString("location_province", ""));
        params.put("jpUserGroup", SharedPrefsHelper.getString("user_group", ""));
        params.put("jpFeature", SharedPrefsHelper.getString("feature", ""));
        // The A/B attributes are derived separately from the uid and from the statistics id, and
        // both are read fresh on every call.
        params.put("jpUidAbAttr", Utils.getAbAttr(UserPrefs.getInstance(appContext).getUid()));
        params.put("jpJpidAbAttr", Utils.getAbAttr(JPStatistical.getInstance().getJPID(appContext)));
        params.put("jpTimeLine", ConfigureManager.getTimeLine());

        return params;
    }

    /**
     * 读取自定义接口参数
     */
    public static Map<String, String> loadCustomParams() {
        Map<String, String> params = new HashMap<>();
        // The three cached maps are merged in this order, and missing ones are skipped. If a key
        // sits in both setting_custom_hd and ab_info_custom_hd, the value from ab_info_custom_hd
        // is kept.
        Map<String, String> map1 = (Map<String, String>) ObjectCache.get("setting_custom_hd");
        if (map1 != null) {
            params.putAll(map1);
        }

        Map<String, String> map2 = (Map<String, String>) ObjectCache.get("usertype_custom_hd");
        if (map2 != null) {
            params.putAll(map2);
        }

        Map<String, String> map3 = (Map<String, String>) ObjectCache.get("ab_info_custom_hd");
        if (map3 != null) {
            params.putAll(map3);
        }
        Logger.log("devtag", "customParams=" + params.toString());
        return params;
    }

    public static String signParams(Map<String, String> params) {
        // The signature covers the parameters joined in key order without URL encoding, followed
        // by the value returned from PelvolinJni.a(), and the result is hashed with toMd5. For
        // example, {b=2, a=1} is hashed as "a=1&b=2" plus that value. Callers add apisign only
        // after signing, so the signature never covers itself.
        String key = PelvolinJni.a();
        String text = joinParams(params, true, false) + key;
        return Utils.getInstance().toMd5(text);
    }

    public static ApiClient.HttpResponse doRequest(HttpMethod method, String relativeUrl, String postData, Map<String, String> headers) {
        if (Logger.isDebug) {
            Logger.log("NetEngine", threadTag() + "doRequest# HttpMethod=" + method
                    + "\nrelativeUrl=" + relativeUrl + "\npostData=" + postData
                    + "\naHeader=" + headers);
        }

        // The before-request event carries a null response and a null bean.
        RequestEvent event = new RequestEvent(method, relativeUrl, postData, headers, null, null);
        EventBus.getDefault().post(event, "event_before_request");

        ApiClient.HttpResponse response;
        // Every method other than GET is sent as a POST with postData as its body.
        if (HttpMethod.GET.equals(method)) {
            response = apiClient.get(relativeUrl, headers);
        } else {
            response = apiClient.post(relativeUrl, postData, headers);
        }
        // The after-request event carries the raw response but still no bean. The parsed bean is
        // published only by request and requestWithHeaders under event_after_response.
        event = new RequestEvent(method, relativeUrl, postData, headers, response, null);
        EventBus.getDefault().post(event, "event_after_request");
        if (Logger.isDebug) {
            Logger.log("NetEngine", threadTag() + "doRequest# Response=" + response);
        }

        return response;
    }

    /** The request with the common parameters, answered as a MapBean (same as request). */
    public static MapBean doRequest(HttpMethod method, String url, Map<String, String> sParams) {
        return request(method, url, sParams);
    }

    /** A page address with its ${key} placeholders filled in, for the web views. */
    public static String formatUrl(String url) {
        return resolveUrlPlaceholders(url);
    }

    /**
     * Works the same as formatUrl, and returns the address unchanged when none of its query values
     * is a ${key} placeholder.
     */
    public static String processUrl(String url) {
        return resolveUrlPlaceholders(url);
    }

    /**
     * Sends a POST through request, so the caller's parameters are merged with the common ones and
     * signed in the form body.
     */
    public static MapBean postRequest(String url, Map<String, String> sParams) {
        return request(com.pelvolin.ui.common.network.NetEngine.HttpMethod.POST, url, sParams);
    }

    /**
     * 公共请求入口
     */
    public static MapBean request(HttpMethod method,
                                                String url, Map<String, String> sParams) {
        // The common parameters are kept apart because a GET sends them as URL-encoded headers and
        // not in its signed query.
        final Map<String, String> commonParams = getCommonParams();

        // A caller value replaces a common value that has the same key.
        Map<String, String> requiredParams = new HashMap<>(commonParams);
        if (sParams != null) {
            requiredParams.putAll(sParams);
        }

        String relativeUrl = url;
        String postData = null;
        Map<String, String> headers = null;
        ApiClient.HttpResponse response;

        // Both stored ticks are elapsedRealtime values in milliseconds. With 1000 before and 1250
        // after, sending plus parsing took 250 ms.
        long requestTick = SystemClock.elapsedRealtime();
        if (HttpMethod.GET.equals(method)) {
            // On a GET only the URL's own query values and sParams are signed into the query. The
            // merged map only supplies values for ${key} placeholders.
            relativeUrl = buildSignedGetUrl(url, sParams, requiredParams);
            headers = encodeParams(commonParams);
            response = doRequest(method, relativeUrl, null, headers);

        } else {
            // apisign is computed over the common and caller parameters, then added. The whole
            // map, apisign included, becomes a key-sorted, URL-encoded body.
            requiredParams.put("apisign", signParams(requiredParams));
            // POST 请求
            postData = joinParams(requiredParams, true, true);
            // A POST goes to the unmodified url and sends no extra headers.
            response = doRequest(method, url, postData, null);
        }

        MapBean bean = parseResponse(response);
        bean.putLong("key_before_request", requestTick);
        requestTick = SystemClock.elapsedRealtime();
        bean.putLong("key_after_request", requestTick);
        // key_absolute_url is built from relativeUrl, so for a GET it includes the signed query
        // string.
        bean.putString("key_absolute_url", RequestManager.getInstance().getAbsoluteUrl(relativeUrl));

        RequestEvent event = new RequestEvent(method, relativeUrl, postData, headers, response, bean);
        // This is the only event that carries the parsed bean, so listeners can see the decoded
        // code and message.
        EventBus.getDefault().post(event, "event_after_response");

        return bean;
    }

    /**
     * 公共请求入口，GET 请求时附加额外的请求头
     */
    public static MapBean requestWithHeaders(HttpMethod method,
                                                          String url,
                                                          Map<String, String> sParams,
                                                          Map<String, String> headers) {

        // Works the same as request, except that a GET also sends the caller's extra headers.
        final Map<String, String> commonParams = getCommonParams();
        Map<String, String> requiredParams = new HashMap<>(commonParams);
        if (sParams != null) {
            requiredParams.putAll(sParams);
        }

        String relativeUrl = url;
        String postData = null;
        Map<String, String> requestHeaders = null;

        ApiClient.HttpResponse response;

        long requestTick = SystemClock.elapsedRealtime();
        if (HttpMethod.GET.equals(method)) {
            relativeUrl = buildSignedGetUrl(url, sParams, requiredParams);
            requestHeaders = encodeParams(commonParams);
            if (headers != null) {
                // Extra headers are URL-encoded like the common ones and put after them, so a
                // caller header replaces a common parameter of the same encoded name. A POST
                // ignores the headers argument.
                requestHeaders.putAll(encodeParams(headers));
            }
            response = doRequest(method, relativeUrl, null, requestHeaders);

        } else {
            requiredParams.put("apisign", signParams(requiredParams));
            // POST 请求
            postData = joinParams(requiredParams, true, true);
            response = doRequest(method, url, postData, null);
        }

        MapBean bean = parseResponse(response);
        bean.putLong("key_before_request", requestTick);
        requestTick = SystemClock.elapsedRealtime();
        bean.putLong("key_after_request", requestTick);
        bean.putString("key_absolute_url", RequestManager.getInstance().getAbsoluteUrl(relativeUrl));

        RequestEvent event = new RequestEvent(method, relativeUrl, postData, requestHeaders, response, bean);
        EventBus.getDefault().post(event, "event_after_response");

        return bean;
    }

    /**
     * Rebuilds a GET address with a signed query. A query value written as ${key} takes the custom
     * parameter of that key, or the sParams value when that is empty. Once any placeholder is
     * found, urlParams are left out; otherwise they are merged over the URL's own values. A
     * non-empty map gets apisign and replaces the old query as a sorted, encoded string, so
     * "list?p=${jpUid}" with jpUid 42 becomes "list?apisign=<sig>&p=42". An empty or null address
     * is returned as it came.
     */
    public static String buildSignedGetUrl(String baseUrl, Map<String, String> urlParams, Map<String, String> sParams) {
        if (TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        Map<String, String> requiredParams = new HashMap<>();
        boolean useDomainParams = false;

        Map<String, String> params = JPURLParams.getInstance().URLRequest(baseUrl);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            if (value != null && value.startsWith("${") && value.endsWith("}")) {

                // The "${" prefix and the final "}" are stripped, so "${jpUid}" becomes the lookup
                // key "jpUid".
                String realKey = value.substring(2, value.length() - 1);

                // 先替换嵌套的 $${key}，再按替换后的 key 取值
                int start = realKey.indexOf("$${");
                // A nested key is resolved first. With "${ab_$${jpUid}}", realKey is
                // "ab_$${jpUid}", start is 3, end is 11 and reKey is "jpUid", so with uid 42 the
                // key becomes "ab_42". That key is then looked up in the custom and common
                // parameters.
                if (start != -1) {
                    int end = realKey.indexOf("}");
                    if (end != -1) {
                        final String reKey = realKey.substring(start + 3, end);
                        String str = lookupCustomParam(reKey);
                        if (TextUtils.isEmpty(str)) {
                            str = sParams.get(reKey);
                        }

                        String replaced = realKey.substring(0, start) + str;
                        // Any text after the inner closing brace is kept, so "a_$${k}_b" with k=1
                        // becomes "a_1_b".
                        if (end < realKey.length() - 1) {
                            replaced += realKey.substring(end + 1);
                        }
                        realKey = replaced;
                    }
                }

                String realValue = lookupCustomParam(realKey);
                value = TextUtils.isEmpty(realValue) ? sParams.get(realKey) : realValue;
                useDomainParams = true;
            }

            requiredParams.put(key, value);
        }

        if (!useDomainParams && urlParams != null) {
            requiredParams.putAll(urlParams);
        }

        // When the map is empty, for example for an address with no query and no urlParams, no
        // apisign is added and the address comes back unchanged.
        if (!requiredParams.isEmpty()) {
            requiredParams.put("apisign", com.pelvolin.ui.common.network.NetEngine.signParams(requiredParams));

            int index = baseUrl.indexOf("?");
            if (index > -1) {
                // 去掉域名上带的参数
                baseUrl = baseUrl.substring(0, index);
            }
            baseUrl += "?" + joinParams(requiredParams, true, true);
        }
        return baseUrl;
    }

    /**
     * 替换 URL 参数中 ${key} 形式的占位符
     */
    public static String resolveUrlPlaceholders(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        Map<String, String> requiredParams = new HashMap<>();
        // The common parameters are rebuilt on every call, so placeholders take the current uid,
        // sign and ticks.
        Map<String, String> sParams = getCommonParams();
        boolean useDomainParams = false;

        Map<String, String> params = JPURLParams.getInstance().URLRequest(baseUrl);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            try {
                // Each value is decoded first, so an encoded placeholder such as %24%7BjpUid%7D is
                // still recognized. If decoding fails, the raw value is kept.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (value != null && value.startsWith("${") && value.endsWith("}")) {
                String realKey = value.substring(2, value.length() - 1);

                // A custom parameter is preferred, and the common parameters are the fallback when
                // it is null or empty.
                value = lookupCustomParam(realKey);
                if (TextUtils.isEmpty(value)) {
                    value = sParams.get(realKey);
                }

                useDomainParams = true;
            }

            requiredParams.put(key, value);
        }

        // The query is rebuilt only when a placeholder was filled, and it stays unsigned and
        // unsorted but encoded. Addresses without placeholders are returned exactly as given.
        if (useDomainParams && !requiredParams.isEmpty()) {
            int index = baseUrl.indexOf("?");
            if (index > -1) {
                // 去掉域名上带的参数
                baseUrl = baseUrl.substring(0, index);
            }

            baseUrl += "?" + joinParams(requiredParams, false, true);
        }
        return baseUrl;
    }

    /**
     * 更新自定义接口参数
     */
    public static void updateCustomParams(Map<String, String> params) {
        // New entries are merged into the live map, and later lookups from both URL helpers see
        // them. A value replaces an earlier one with the same key.
        if (customParams != null) {
            customParams.putAll(params);
        }
    }

    /**
     * Returns "" for a null key and null for an absent key. Callers treat both as empty and fall
     * back to the common parameters.
     */
    private static String lookupCustomParam(String key) {
        if (customParams != null && key != null) {
            return customParams.get(key);
        }
        return "";
    }

    /**
     * Always returns a bean that holds the HTTP status. The body is read with the platform default
     * charset and parsed as a JSON object.
     */
    public static MapBean parseResponse(ApiClient.HttpResponse response) {
        MapBean bean = new MapBean();
        bean.setHttpCode(response.statusCode);

        if (response.body != null) {
            try {
                String result = new String(response.body);
                JSONObject json = new JSONObject(result);
                // "code" is required. If it is absent, getString throws, and the bean keeps only
                // the HTTP status. The other fields fall back to "" through optString.
                bean.setCode(json.getString("code"));
                bean.setMsg(json.optString("info"));
                bean.putString("KEY_QIMI_URI", json.optString("qimi_uri"));
                bean.putString("KEY_IMG_ICON", json.optString("imgicon"));
                bean.putJson(json);
                if (json != null) {
                    Logger.verbose("NetEngine", json.toString());
                }
            } catch (Exception e) {
                // Parse failures are only logged and never rethrown, so callers must check the
                // bean's code rather than expect an exception.
                Logger.log("NetEngine", threadTag() + "doRequestWithCommonParams# Exception=", e);
            }
        }

        return bean;
    }

    /**
     * Gives an encoded query string in map iteration order, without sorting or signing.
     */
    public static String buildQueryString(Map<String, String> params) {
        return joinParams(params, false, true);
    }

    /**
     * Joins the entries as key=value pairs separated by "&", with null values written as empty.
     * sort orders the keys lexically, which the signature depends on. encode URL-encodes both keys
     * and values as UTF-8.
     */
    public static String joinParams(Map<String, String> params, boolean sort, boolean encode) {
        if (params != null && !params.isEmpty()) {
            try {
                // key排序
                ArrayList<String> keys = new ArrayList<>(params.keySet());
                if (sort) {
                    Collections.sort(keys);
                }

                StringBuilder buf = new StringBuilder();
                if (encode) {
                    for (String key : keys) {
                        buf.append("&").append(URLEncoder.encode(key, "UTF-8"));
                        buf.append("=");
                        buf.append(URLEncoder.encode(nullToEmpty(params.get(key)), "UTF-8"));
                    }

                } else {
                    for (String key : keys) {
                        buf.append("&").append(key);
                        buf.append("=").append(nullToEmpty(params.get(key)));
                    }
                }
                // Every pair is written with a leading "&", so the first character is dropped. For
                // example, "&a=1&b=2" becomes "a=1&b=2".
                return buf.substring(1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null or empty map, or an encoding failure, yields "".
        return "";
    }

    /**
     * Returns a new map with every key and value URL-encoded as UTF-8 and null values turned into
     * "". If encoding fails, the entries done so far are returned.
     */
    public static Map<String, String> encodeParams(Map<String, String> params) {
        // urlencode
        Map<String, String> newParams = new HashMap<>();
        try {
            for (String key : params.keySet()) {
                newParams.put(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(nullToEmpty(params.get(key)), "UTF-8"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newParams;
    }

    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }


    /**
     * Prefixes log lines with the current thread id, so interleaved requests can be told apart.
     */
    private static String threadTag() {
        return "[TID:" + Thread.currentThread().getId() + "]";
    }

    /**
     * Only GET is handled specially, and every other value is sent as a form POST.
     */
    public enum HttpMethod {
        GET,  // 表单GET
        POST, // 表单POST
    }

    /**
     * Carries one request's data to EventBus listeners, and the fields stay public and mutable.
     * The response is null before sending, and the bean is null until event_after_response.
     */
    public static class RequestEvent {
        public HttpMethod method;
        public String relativeUrl;
        public String postData;
        public Map<String, String> headers;
        public ApiClient.HttpResponse response;
        public MapBean bean;

        public RequestEvent(HttpMethod method, String relativeUrl, String postData, Map<String, String> headers, ApiClient.HttpResponse response, MapBean bean) {
            this.method = method;
            this.relativeUrl = relativeUrl;
            this.postData = postData;
            this.headers = headers;
            this.response = response;
            this.bean = bean;
        }
    }
}
