/*
 * Sends HTTP requests to the mall API through one shared ApiClient and builds the common
 * parameters, signatures and query strings they carry. doRequestWithCommonParams merges
 * per-request and load-time parameters with caller values and signs them. It then either builds a
 * GET URL through makeUrl or posts a form body, and parses the JSON reply into a MapBean. Each
 * doRequest call posts NetBeans tagged EVENT_BEFORE_REQUEST and EVENT_AFTER_REQUEST on the default
 * EventBus, where MenuSwitchManager.afterRequest reads the response headers;
 * doRequestWithCommonParams adds EVENT_AFTER_RESPONSE with the parsed result. All state is static:
 * the client, its base URL and the parameters computed once at class load.
 */
package com.pelvolin.aftersales.common.network;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvolin.aftersales.common.util.ConfigPrefs;
import com.pelvolin.aftersales.common.util.DeviceInfoUtil;
import com.pelvolin.aftersales.common.util.JPURLParams;
import com.pelvolin.util.NetWorkUtil;
import com.pelvolin.aftersales.common.util.UserPrefs;
import com.pelvolin.aftersales.common.util.Utils;
import com.pelvolin.aftersales.statist.JPStatistical;
import com.pelvolin.lib.ApiClient;
import com.pelvolin.lib.AppContextHolder;
import com.base.http.utils.PelvolinJni;
import com.pelvolin.lib.Logger;
import com.base.http.MapBean;
import com.pelvolin.lib.SharedPrefsHelper;
import com.mato.sdk.proxy.Address;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class NetEngine {

    private static final String TAG = "NetEngine";

    /**
     * Initialized before the static blocks because Java runs static initializers in textual order.
     * getStaticParams and the User-Agent setup read it during class loading, so moving this field
     * below them would leave it null there.
     */
    static Context context = AppContextHolder.getContext();

    public static final int HTTP_CODE_DEFAULT = 0; // 默认值
    public static final int HTTP_CODE_SUCCESS = 200; // 链接成功
    public static final String CODE_SUCCESS = "1000"; // 业务成功
    public static final String CODE_MAINTAIN = "3006"; // 维护

    /**
     * Keys under which doRequestWithCommonParams stores elapsedRealtime stamps in the returned
     * MapBean, one taken before sending and one after parsing.
     */
    public static final String KEY_BEFORE_REQUEST = "key_before_request";
    public static final String KEY_AFTER_REQEST = "key_after_request";
    public static final String KEY_ABSOLUTE_URL = "key_absolute_url";

    /**
     * Tags for the EventBus posts; a subscriber must use the same tag string, as MenuSwitchManager
     * does with EVENT_AFTER_REQUEST.
     */
    public static final String EVENT_BEFORE_REQUEST = "event_before_request";
    public static final String EVENT_AFTER_REQUEST = "event_after_request";
    public static final String EVENT_AFTER_RESPONSE = "event_after_response";

    /**
     * Shared by all requests and created in the second static block; its base URL changes only
     * through updateHttpRequestServerUrl.
     */
    private static ApiClient httpRequest;
    /**
     * Computed once at class load, so device and app values that change later are not picked up;
     * per-request values come from getDynamicParams.
     */
    private static Map<String, String> staticParams;

    public enum HttpMethod {
        GET,
        POST
    }

    static {
        // The installed provider returns an HTTP proxy at the SDK's current address only when the
        // config flag equals 1 and the SDK reports an address, and null in every other case.
        ApiClient.setProxyProvider(new ApiClient.ProxyProvider() {
            @Override
            public Proxy getProxy() {
                if (ConfigPrefs.getInstance(context).getMaaOrHttpDns() == 1) {
                    Address addr = com.mato.sdk.proxy.Proxy.getAddress();
                    if (addr != null) {
                        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(addr.getHost(), addr.getPort()));
                    }
                }
                return null;
            }
        });

        // Runs in the first static block, so it can use context but not httpRequest, which is
        // created only in the next block.
        staticParams = getStaticParams();
    }

    static {
        String url = "https://api.mall.example/";
        // Starts on the HTTPS base; updateHttpRequestServerUrl may later switch it to plain HTTP.
        httpRequest = new ApiClient(url);
        // The User-Agent is the platform http.agent property, a slash, then the app's custom
        // suffix.
        httpRequest.setHeader("User-Agent", System.getProperty("http.agent") + "/" + Utils.getInstance().getCustomUserAgent(context));
    }

    /**
     * An API HTTPS flag of 1 selects the https base and any other value the http base. Only the
     * base URL changes; the headers and proxy stay as they were set.
     */
    public static void updateHttpRequestServerUrl(Context aContext) {
        String baseUrl;
        if (ConfigPrefs.getInstance(aContext).getIsApiHttps() == 1) {
            baseUrl = "https://api.mall.example/";
        } else {
            baseUrl = "http://api.mall.example/";
        }
        httpRequest.setBaseUrl(baseUrl);
    }

    private static Map<String, String> getStaticParams() {
        Map<String, String> map = new HashMap<>();
        map.put("jpSystemVersion", Build.VERSION.RELEASE);
        map.put("jpAppName", Utils.getInstance().getAppNameParam(context));
        map.put("jpAppVersion", Utils.getInstance().getVerName(context));
        map.put("jpPlatform", Utils.getInstance().getAppPlatFormParam(context));
        map.put("jpDeviceName", Build.MODEL);
        map.put("jpScreen", Utils.getInstance().getWidth(context) + "x" + Utils.getInstance().getHeight(context));
        map.put("jpDid", DeviceInfoUtil.getInstance().getIMEI(context));
        map.put("jpUtm", Utils.getInstance().getUTM(context));
        map.put("jpId", JPStatistical.getInstance().getJPID(context));
        return map;
    }

    /**
     * Rebuilt on every call, so login state, network class and stored preferences reflect the
     * moment of the request.
     */
    private static Map<String, String> getDynamicParams() {
        Map<String, String> map = new HashMap<>();
        String jpTicks = ConfigPrefs.getInstance(context).getAppTicks();
        if (!TextUtils.isEmpty(jpTicks)) {
            map.put("jpTicks", jpTicks);
        } else {
            map.put("jpTicks", "0");
        }

        String aUid = UserPrefs.getInstance(context).getUid();
        String aSign = UserPrefs.getInstance(context).getSign();

        // uid and sign are sent only as a pair: if either is empty, both fall back to jpUid "0"
        // and an empty jpSign, so a half-set login is sent as logged out.
        if (!TextUtils.isEmpty(aUid) && !TextUtils.isEmpty(aSign)) {
            map.put("jpUid", aUid);
            map.put("jpSign", aSign);
        } else {
            map.put("jpUid", "0");
            map.put("jpSign", "");
        }

        map.put("jpAppNetwork", String.valueOf(NetWorkUtil.getNetworkClass()));
        map.put("jpToSwitch", Utils.getInstance().getToSwitchParams(context));
        map.put("jpGoodsUtype", SharedPrefsHelper.getString("goods_utype", ""));
        map.put("jpLoginSource", UserPrefs.getInstance(context).getLoginSource());

        map.put("jpFreshUtype", SharedPrefsHelper.getString("fresh_utype", ""));
        map.put("jpSize", SharedPrefsHelper.getString("jpSize", "0"));
        map.put("jpLocation", SharedPrefsHelper.getString("location_province", ""));
        map.put("jpUserGroup", SharedPrefsHelper.getString("user_group", ""));
        map.put("jpFeature", SharedPrefsHelper.getString("feature", ""));
        map.put("jpUidAbAttr", Utils.getAbAttr(UserPrefs.getInstance(context).getUid()));
        map.put("jpJpidAbAttr", Utils.getAbAttr(JPStatistical.getInstance().getJPID(context)));
        return map;
    }

    /**
     * Static entries are copied over the dynamic map, so on a shared key the static value wins.
     * The map is new on each call, so callers can change it without touching staticParams.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params1 = getDynamicParams();
        params1.putAll(staticParams);
        return params1;
    }

    /**
     * Sorts the keys, joins them unencoded as key=value pairs separated by &, appends the key from
     * PelvolinJni.a() and takes the MD5. For {b=2, a=1} the hashed text is "a=1&b=2" followed by
     * that key.
     */
    public static String getApiSign(Map<String, String> mapParams) {
        String apiKey = PelvolinJni.a();
        String string = mapToUrlParams(mapParams, true, false) + apiKey;
        string = Utils.getInstance().toMd5(string);
        return string;
    }

    /**
     * Sends the raw request without adding common parameters. The before event carries a null
     * response and result; the after event carries the response but still a null result.
     */
    public static ApiClient.HttpResponse doRequest(HttpMethod aMethod, String aRelativeUrl, String aPostData, Map<String, String> aHeader) {
        if (Logger.isDebugEnabled) {
            Logger.log(TAG, getTID() + "doRequest# HttpMethod=" + aMethod + "\n" + "relativeUrl=" + aRelativeUrl + "\n" + "postData=" + aPostData + "\n" + "aHeader=" + aHeader);
        }

        NetBean item = new NetBean(aMethod, aRelativeUrl, aPostData, aHeader, null, null);
        EventBus.getDefault().post(item, EVENT_BEFORE_REQUEST);

        ApiClient.HttpResponse response;
        // Any method other than GET is sent as POST.
        if (HttpMethod.GET.equals(aMethod)) {
            response = httpRequest.get(aRelativeUrl, aHeader);
        } else {
            response = httpRequest.post(aRelativeUrl, aPostData, aHeader);
        }

        NetBean item1 = new NetBean(aMethod, aRelativeUrl, aPostData, aHeader, response, null);
        EventBus.getDefault().post(item1, EVENT_AFTER_REQUEST);

        if (Logger.isDebugEnabled) {
            Logger.log(TAG, getTID() + "doRequest# Response=" + response);
        }

        return response;
    }

    public static MapBean doRequestWithCommonParams(String aRelativeUrl, Map<String, String> aHeader) {
        return doRequestWithCommonParams(HttpMethod.POST, aRelativeUrl, aHeader);
    }

    /**
     * Caller entries in aHeader go into the parameter map, not into HTTP headers, and override
     * common parameters that share a key.
     */
    public static MapBean doRequestWithCommonParams(HttpMethod aMethod, String aRelativeUrl, Map<String, String> aHeader) {
        // This local shadows the staticParams field and holds the dynamic plus static common
        // parameters.
        Map<String, String> staticParams = getCommonParams();
        Map<String, String> params = new HashMap<>(staticParams);

        if (aHeader != null) {
            params.putAll(aHeader);
        }

        String relativeUrl;
        String postData;
        Map<String, String> urlHeader;

        // elapsedRealtime is monotonic, so the two stamps can be subtracted for a duration even if
        // the wall clock changes.
        long before_request = SystemClock.elapsedRealtime();
        ApiClient.HttpResponse response;
        if (HttpMethod.GET.equals(aMethod)) {
            // For GET, params only fills ${name} placeholders in the URL; the common parameters
            // themselves travel URL-encoded as request headers.
            relativeUrl = makeUrl(aRelativeUrl, aHeader, params);
            postData = null;
            urlHeader = encodeURLParams(staticParams);
            response = doRequest(aMethod, relativeUrl, postData, urlHeader);
        } else {
            // The signature is computed over every parameter before apisign is added; the full
            // set, sorted and URL-encoded, then becomes the form body.
            params.put("apisign", getApiSign(params));
            relativeUrl = aRelativeUrl;
            postData = mapToUrlParams(params, true, true);
            urlHeader = null;
            response = doRequest(aMethod, relativeUrl, postData, null);
        }

        // Parsing runs whatever the outcome; on a failed call the MapBean holds the status code
        // but no business code.
        MapBean data = parseCommonParams(response);
        data.putLong(KEY_BEFORE_REQUEST, before_request);
        data.putLong(KEY_AFTER_REQEST, SystemClock.elapsedRealtime());

        NetBean item = new NetBean(aMethod, relativeUrl, postData, urlHeader, response, data);
        EventBus.getDefault().post(item, EVENT_AFTER_RESPONSE);

        return data;
    }

    /**
     * Builds a signed GET URL. Each query value of the form ${name} is replaced by
     * apiParams.get(name); for example, "list?uid=${jpUid}&p=2" with jpUid 42 yields the
     * parameters uid=42 and p=2, then apisign is added and the query is rebuilt sorted and
     * encoded. aHeader entries are added only when no placeholder was found, and a URL with no
     * query and no extras comes back unchanged.
     */
    public static String makeUrl(String url, Map<String, String> aHeader, Map<String, String> apiParams) {
        if (url == null) {
            return null;
        }

        Map<String, String> queryParams = new HashMap<>();

        Map<String, String> tempParams = JPURLParams.getInstance().URLRequest(url);
        boolean hasApiParams = false;

        // values of the form ${name} are filled from the common parameters
        for (String key1 : tempParams.keySet()) {
            String value1 = tempParams.get(key1);

            if (value1 != null && value1.startsWith("${") && value1.endsWith("}")) {
                hasApiParams = true;
                // An unknown name yields null, which mapToUrlParams later writes as an empty
                // value.
                value1 = apiParams.get(value1.substring(2, value1.length() - 1));
            }
            queryParams.put(key1, value1);
        }

        if (!hasApiParams && aHeader != null) {
            queryParams.putAll(aHeader);
        }

        if (!queryParams.isEmpty()) {
            // The signature covers only the query parameters and is computed before apisign itself
            // is inserted.
            queryParams.put("apisign", getApiSign(queryParams));

            // Everything after the first ? is dropped and replaced by the rebuilt query, so the
            // original order and encoding are not kept.
            int queryStart = url.indexOf("?");
            String absoluteUrl = url;
            if (queryStart > -1) {
                absoluteUrl = absoluteUrl.substring(0, queryStart);
            }

            url = absoluteUrl + "?" + mapToUrlParams(queryParams, true, true);
        }
        return url;
    }

    /**
     * A missing "code" field makes getString throw, leaving the code, message and JSON unset while
     * the HTTP status is kept. The body is decoded in the platform default charset.
     */
    public static MapBean parseCommonParams(ApiClient.HttpResponse aResponse) {
        MapBean data = new MapBean();

        data.setHttpCode(aResponse.statusCode);

        if (aResponse.body != null) {
            try {
                String resJson = new String(aResponse.body);
                JSONObject obj = new JSONObject(resJson);
                data.setCode(obj.getString("code"));
                data.setMsg(obj.optString("info"));

                data.putString("KEY_QIMI_URI", obj.optString("qimi_uri"));
                data.putString("KEY_IMG_ICON", obj.optString("imgicon"));

                data.putJson(obj);
            } catch (Exception e) {
                Logger.log(TAG, getTID() + "doRequestWithCommonParams# Exception=", e);
            }
        }

        return data;
    }

    public static String mapToUrlParams(Map<String, String> aParams) {
        return mapToUrlParams(aParams, false, true);
    }

    /**
     * Joins entries as key=value pairs separated by &, optionally sorted by key and URL-encoded as
     * UTF-8, with null values written as empty strings. Null or empty input, or an encoding
     * failure, gives "". Example: {b="x y", a="1"}, sorted and encoded, gives "a=1&b=x+y".
     */
    public static String mapToUrlParams(Map<String, String> aParams, boolean aSortByKey, boolean aEncode) {
        if (aParams == null || aParams.isEmpty()) {
            return "";
        }
        try {
            ArrayList<String> keys = new ArrayList<>(aParams.keySet());
            if (aSortByKey) {
                Collections.sort(keys);
            }
            StringBuilder buf = new StringBuilder();
            if (aEncode) {
                for (String key : keys) {
                    buf.append("&");
                    buf.append(URLEncoder.encode(key, "UTF-8"));
                    buf.append("=");
                    buf.append(URLEncoder.encode(getStringDef(aParams.get(key)), "UTF-8"));
                }
            } else {
                for (String key : keys) {
                    buf.append("&");
                    buf.append(key);
                    buf.append("=");
                    buf.append(getStringDef(aParams.get(key)));
                }
            }
            // Each pair is prefixed with &, so dropping the first character removes the leading
            // separator.
            return buf.substring(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * URL-encodes both keys and values as UTF-8 into a new map; if encoding fails, the entries
     * encoded so far are returned.
     */
    public static Map<String, String> encodeURLParams(Map<String, String> aParams) {
        Map<String, String> newParams = new HashMap<>();
        try {
            for (String key : aParams.keySet()) {
                newParams.put(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(getStringDef(aParams.get(key)), "UTF-8"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return newParams;
    }

    private static String getStringDef(String aString) {
        return aString == null ? "" : aString;
    }

    private static String getTID() {
        return "[TID:" + Thread.currentThread().getId() + "]";
    }

    /**
     * Payload for the three request events; response and result stay null in events that fire
     * before those values exist.
     */
    public static class NetBean {
        public HttpMethod method;
        public String relativeUrl;
        public String postData;
        public Map<String, String> header;

        public ApiClient.HttpResponse response;
        public MapBean result;

        public NetBean(HttpMethod aMethod, String aRelativeUrl, String aPostData, Map<String, String> aHeader, ApiClient.HttpResponse aResponse, MapBean aResult) {
            method = aMethod;
            relativeUrl = aRelativeUrl;
            postData = aPostData;
            header = aHeader;
            response = aResponse;
            result = aResult;
        }
    }
}
