/*
 * Sends signed API requests through one shared ApiClient and turns JSON replies into MapBean
 * results. request() merges the per-call parameters from buildRequestParams with device parameters
 * captured once at class load, adds the caller's parameters and signs them. GET requests carry the
 * signature in a rebuilt query string and send the encoded common parameters as headers. POST
 * requests carry everything as a sorted, URL-encoded body. doRequest() performs the call, and the
 * event bus receives a RequestEvent before the request, after the raw response and after parsing.
 * The client and its base URL are static state shared by all callers.
 */
package com.pelvolin.im.common.manager;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvolin.im.common.util.AppConfig;
import com.pelvolin.im.common.util.CommonUtil;
import com.pelvolin.im.common.util.DeviceIdProvider;
import com.pelvolin.im.common.util.NetworkTypeUtil;
import com.pelvolin.im.common.util.UrlTemplateParser;
import com.pelvolin.im.common.util.UserInfoStore;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.ApiClient;
import com.base.http.utils.PelvolinJni;
import com.pelvolin.lib.Logger;
import com.base.http.MapBean;
import com.pelvolin.lib.SharedPrefsHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class NetEngine {

    /**
     * Read once when the class loads; the static block below uses it immediately.
     */
    static Context context = AppContextHolder.getContext();

    private static ApiClient client;
    /**
     * Device and app values built once at class load and never refreshed, so a later change to any
     * of them is not seen in requests.
     */
    private static Map<String, String> commonParams;

    static {
        ApiClient.setInterceptor(new ApiInterceptor());
        commonParams = buildCommonParams();
        client = new ApiClient("https://api.shop.example/");
        // The User-Agent is the system http.agent value followed by "/" and the app build version.
        client.setHeader("User-Agent", System.getProperty("http.agent") + "/" + CommonUtil.getInstance().getBuildVersion(context));
    }


    public enum HttpMethod {
        GET, POST;
    }

    /**
     * Payload for the request events. The before-request event has response and bean set to null,
     * the after-request event adds the response, and the after-response event also carries the
     * parsed bean.
     */
    public static class RequestEvent {
        public HttpMethod method;
        public String url;
        public String body;
        public Map<String, String> headers;
        public ApiClient.HttpResponse response;
        public MapBean bean;

        public RequestEvent(HttpMethod method, String url, String body,
                            Map<String, String> headers,
                            ApiClient.HttpResponse response, MapBean bean) {
            super();
            this.method = method;
            this.url = url;
            this.body = body;
            this.headers = headers;
            this.response = response;
            this.bean = bean;
        }
    }


    public static void updateBaseUrl() {
        int switchType = AppConfig.getInstance(AppContextHolder.getContext()).getHttpsSwitch();
        // A switch value of 1 selects HTTPS; any other value selects plain HTTP.
        String baseUrl = switchType == 1 ? "https://api.shop.example/" : "http://api.shop.example/";
        client.setBaseUrl(baseUrl);
    }

    public static Map<String, String> getCommonParams() {
        // Builds a new map on every call, so callers may change it freely. Static values are
        // merged in last and win if a key appears in both.
        Map<String, String> ret = buildRequestParams();
        ret.putAll(commonParams);
        return ret;
    }

    private static Map<String, String> buildCommonParams() {
        Map<String, String> ret = new HashMap<String, String>();

        ret.put("jpSystemVersion", Build.VERSION.RELEASE);//系统版本
        ret.put("jpAppName", CommonUtil.getInstance().getAppName(context));//应用名称
        ret.put("jpAppVersion", AppConfig.getInstance(context).getAppVersion());//应用版本号
        ret.put("jpPlatform", CommonUtil.getInstance().getPlatform(context));//平台
        ret.put("jpDeviceName", Build.MODEL);//设备名称
        ret.put("jpScreen", CommonUtil.getInstance().getScreenWidth(context) + "x" + CommonUtil.getInstance().getScreenHeight(context));//分辨率
        ret.put("jpDid", DeviceIdProvider.getInstance().getDeviceId(context));//设备标识
        ret.put("jpUtm", AppConfig.getInstance(context).getUtm());
        ret.put("jpId", CommonUtil.getInstance().getJpId(context));
        return ret;
    }

    private static Map<String, String> buildRequestParams() {
        Map<String, String> param = new HashMap<String, String>();

        // Falls back to "0" when no ticks value is stored or it is empty.
        String ticks = AppConfig.getInstance(context).getTicks();
        if (!TextUtils.isEmpty(ticks)) {
            param.put("jpTicks", ticks);
        } else {
            param.put("jpTicks", "0");
        }
        String loginUid = UserInfoStore.getInstance(context).getUid();
        String sign = UserInfoStore.getInstance(context).getSign();
        // Both uid and sign must be present. Otherwise the request is sent as uid "0" with an
        // empty sign.
        if (!TextUtils.isEmpty(loginUid) && !TextUtils.isEmpty(sign)) {
            param.put("jpUid", loginUid); //用户ID
            param.put("jpSign", sign); //用户SIGN
        } else {
            param.put("jpUid", "0"); //用户ID
            param.put("jpSign", ""); //用户SIGN
        }
        param.put("jpAppNetwork", String.valueOf(NetworkTypeUtil.getNetworkType()));//客户端网络
        param.put("jpToSwitch", CommonUtil.getInstance().getToSwitch(context));//开关
        param.put("jpGoodsUtype", SharedPrefsHelper.getString("goods_utype", ""));//货源端标识
        param.put("jpLoginSource", UserInfoStore.getInstance(context).getLoginSource());
        param.put("jpFreshUtype", SharedPrefsHelper.getString("fresh_utype", ""));
        param.put("jpSize", SharedPrefsHelper.getString("jpSize", "0"));
        param.put("jpLocation", SharedPrefsHelper.getString("location_province", ""));//当前地理位置
        param.put("jpUserGroup", SharedPrefsHelper.getString("user_group", ""));

        // Takes the uid straight from the store, even when the sign is empty and jpUid was sent as
        // "0".
        param.put("jpUidAbAttr", CommonUtil.encodeAbAttr(UserInfoStore.getInstance(context).getUid()));
        param.put("jpJpidAbAttr", CommonUtil.encodeAbAttr(""));

        return param;
    }

    /**
     * Joins the parameters sorted by key without URL encoding, appends the key string from
     * PelvolinJni, and passes the result to CommonUtil.encrypt. For example, {b=2, a=1} produces
     * "a=1&b=2" followed by the key string.
     */
    public static String sign(Map<String, String> params) {
        String keySign = PelvolinJni.a();

        String query = buildQuery(params, true, false);

        StringBuilder buf = new StringBuilder();
        buf.append(query);
        buf.append(keySign);

        String apiSign = CommonUtil.getInstance().encrypt(buf.toString());

        return apiSign;
    }

    /**
     * Low-level call. The headers go to the client unchanged, and the response is returned
     * unparsed and may be null if the client returns null.
     */
    public static ApiClient.HttpResponse doRequest(HttpMethod method, String relativeUrl, String postData, Map<String, String> aHeader) {

        if (Logger.enabled) {
            Logger.log("NetEngine", logTag() + "doRequest# HttpMethod=" + method + "\nrelativeUrl=" + relativeUrl + "\npostData=" + postData + "\naHeader=" + aHeader);
        }

        EventBus.getDefault().post(new RequestEvent(method, relativeUrl, postData,
                aHeader, null, null),
                "event_before_request");

        ApiClient.HttpResponse response = null;

        // Any method other than GET, including null, is sent as a POST.
        if (HttpMethod.GET.equals(method)) {
            response = client.get(relativeUrl, aHeader);
        } else {
            response = client.post(relativeUrl, postData, aHeader);
        }

        EventBus.getDefault().post(new RequestEvent(method, relativeUrl, postData,
                aHeader, response, null),
                "event_after_request");

        if (Logger.enabled) {
            Logger.log("NetEngine", logTag() + "doRequest# Response=" + response);
        }

        return response;
    }


    public static MapBean postRequest(String relativeUrl, Map<String, String> params) {
        return request(HttpMethod.POST, relativeUrl, params);
    }


    /**
     * Caller parameters are added after the common ones, so a caller value replaces a common value
     * with the same key in what is signed. The result always holds the elapsed-realtime timestamp
     * taken before the request, under "beforeRequestTime".
     */
    public static MapBean request(HttpMethod method, String relativeUrl, Map<String, String> params) {

        Map<String, String> headers = NetEngine.getCommonParams();

        Map<String, String> signParams = new HashMap<String, String>(headers);

        if (params != null) {
            signParams.putAll(params);
        }

        final long beforeRequestTime = SystemClock.elapsedRealtime();

        ApiClient.HttpResponse response;

        String url = null;
        String body = null;

        if (HttpMethod.GET.equals(method)) {
            // The signed URL is built from the caller parameters or URL template values; the
            // common parameters are then sent URL-encoded as headers rather than in the query.
            url = buildSignedUrl(relativeUrl, params, signParams);

            headers = encodeParams(headers);
            response = doRequest(method, url, null, headers);
        } else {
            // For POST, the signature covers the common and caller parameters together. It is
            // added to the body, which is sorted and URL-encoded, and no headers are sent.
            signParams.put("apisign", sign(signParams));

            body = buildQuery(signParams, true, true);
            url = relativeUrl;
            response = doRequest(method, relativeUrl, body, null);

            // Cleared so that the after-response event reports no headers for a POST.
            headers = null;
        }

        MapBean bean = parseResponse(response);

        bean.putLong("beforeRequestTime", beforeRequestTime);

        EventBus.getDefault().post(new RequestEvent(method, url, body,
                headers, response, bean),
                "event_after_response");

        return bean;
    }


    /**
     * Rebuilds the URL's query from the pairs UrlTemplateParser returns for it. A value written as
     * "${name}" is replaced by commonParams.get("name"), which becomes null if the name is absent.
     * For example, "x=${jpUid}" becomes x set to the jpUid value. Returns null for a null URL, and
     * the URL unchanged when there are no parameters at all.
     */
    public static String buildSignedUrl(String relativeUrl, Map<String, String> userParams, Map<String, String> commonParams) {

        String url = null;

        if (relativeUrl != null) {

            Map<String, String> params = new HashMap<String, String>();
            Map<String, String> tplParams = UrlTemplateParser.getInstance()
                    .parse(relativeUrl);

            boolean isTemplate = false;

            for (String key : tplParams.keySet()) {
                String value = tplParams.get(key);
                if (value != null) {
                    if (value.startsWith("${") && value.endsWith("}")) {
                        isTemplate = true;
                        value = value.substring(2, value.length() - 1);
                        value = commonParams.get(value);
                    }
                }
                params.put(key, value);
            }

            // Once any template value is found, the caller's parameters are left out entirely.
            if (!isTemplate && userParams != null) {
                params.putAll(userParams);
            }

            if (!params.isEmpty()) {
                // The signature is computed before apisign is added, so it does not cover itself.
                params.put("apisign", sign(params));

                int index = -1;
                String tmp = relativeUrl;
                // Drops the original query string, since its pairs are already in params and are
                // written back sorted and encoded.
                if ((index = tmp.indexOf("?")) > -1) {
                    tmp = tmp.substring(0, index);
                }

                url = tmp + "?" + NetEngine.buildQuery(params, true, true);
            } else {
                url = relativeUrl;
            }

        }

        return url;
    }

    /**
     * The HTTP status is always set. A body that is not JSON, or that lacks "code", raises an
     * exception that is logged, leaving only the status code. The body bytes are decoded with the
     * platform default charset.
     */
    public static MapBean parseResponse(ApiClient.HttpResponse response) {

        MapBean result = new MapBean();
        result.setHttpCode(response.statusCode);

        if (response.body != null) {
            try {
                String body = new String(response.body);
                JSONObject jo = new JSONObject(body);
                // getString throws if "code" is missing, which skips every field below; the
                // optString calls yield an empty string instead.
                result.setCode(jo.getString("code"));
                result.setMsg(jo.optString("info"));
                result.putString("KEY_QIMI_URI", jo.optString("qimi_uri"));
                result.putString("KEY_IMG_ICON", jo.optString("imgicon"));
                result.putJson(jo);
            } catch (Exception ex) {
                Logger.log("NetEngine", logTag() + "doRequestWithCommonParams# Exception=", ex);
            }
        }
        return result;
    }

    /**
     * Returns "" for a null or empty map, or if encoding fails. Null values become empty strings.
     * Encoding uses UTF-8 URLEncoder form, so spaces become "+".
     */
    public static String buildQuery(Map<String, String> params, boolean isSort, boolean encode) {

        if (params == null || params.isEmpty()) {
            return "";
        }

        try {

            ArrayList<String> keys = new ArrayList<String>(params.keySet());
            if (isSort) {
                Collections.sort(keys);
            }

            StringBuilder buf = new StringBuilder();
            if (encode) {
                for (String key : keys) {
                    buf.append("&");
                    buf.append(URLEncoder.encode(key, "UTF-8"));
                    buf.append("=");
                    buf.append(URLEncoder.encode(nullToEmpty(params.get(key)), "UTF-8"));
                }
            } else {
                for (String key : keys) {
                    buf.append("&");
                    buf.append(key);
                    buf.append("=");
                    buf.append(nullToEmpty(params.get(key)));
                }
            }

            // Each pair is written with a leading "&", so the first character is dropped; for
            // example, "&a=1&b=2" becomes "a=1&b=2".
            return buf.substring(1);

        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * Encodes both keys and values. A failure, including a null map, is caught, and whatever was
     * encoded so far is returned, possibly an empty map.
     */
    public static Map<String, String> encodeParams(Map<String, String> params) {

        Map<String, String> result = new HashMap<String, String>();

        try {
            for (String key : params.keySet()) {
                String encodedKey = URLEncoder.encode(key, "UTF-8");
                String value = URLEncoder.encode(nullToEmpty(params.get(key)), "UTF-8");
                result.put(encodedKey, value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    private static String nullToEmpty(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Prefixes log lines with the calling thread's id, so interleaved requests can be told apart.
     */
    private static String logTag() {
        return "[TID:" + Thread.currentThread().getId() + "]";
    }


}
