/*
 * Sends the app's API requests through one shared DownloadHttpClient and turns JSON replies into
 * MapBean. Parameters come from a ParamsProvider: the static and custom maps are copied once in
 * setParamsProvider, and the dynamic ones are fetched on each call, so setParamsProvider must run
 * before getCommonParams or any request. requestWithCommonParams merges these with the caller's
 * values and signs them with computeSign. It then sends either a GET, whose query buildGetUrl
 * builds and whose common parameters also go as encoded headers, or a POST with a form-encoded
 * body, and doRequest does the transfer. EventBus receives a RequestEvent before the request,
 * after it and after parsing.
 */
package com.base.ib.network;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.DownloadHttpClient;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.domain.DomainManager;
import com.base.http.utils.AppConfig;
import com.base.http.utils.PelvolinJni;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UrlUtils;
import com.mato.sdk.proxy.Address;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class NetEngine {

    public interface ParamsProvider{
        Map<String, String> getDynamicParams();
        Map<String, String> getStaticParams();
        Map<String, String> getCustomParams();
    }

    public enum HttpMethod{
        GET, POST
    }

    private static DownloadHttpClient httpClient;

    private static ParamsProvider paramsProvider;
    private static Map<String, String> staticParams;
    private static Map<String, String> customParams;

    /**
     * Taken from the application at class load and used by the proxy provider to read AppConfig.
     */
    private static Context context = AppEngine.getApplication();

    static{
        // Returns an HTTP proxy only when the config's proxy switch is 1 and the proxy SDK reports
        // an address, and null otherwise.
        DownloadHttpClient.setProxyProvider(new DownloadHttpClient.ProxyProvider() {
            @Override
            public Proxy getProxy() {
                AppConfig mAppConfig = AppConfig.getInstance(context);
                if (mAppConfig.getProxySwitch() == 1) { // 启动代理
                    Address mAddress = com.mato.sdk.proxy.Proxy.getAddress();
                    if (mAddress != null) {
                        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(mAddress.getHost(), mAddress.getPort()));
                    }
                }
                return null;
            }
        });

        httpClient = new DownloadHttpClient("https://api.shop.example/");

        // 设置一个默认的UA
        String userAgent = System.getProperty("http.agent");
        // If the http.agent property is unset, the concatenation yields the text null before the
        // slash.
        userAgent += "/";
        userAgent += MiscUtils.buildUserAgent();
        httpClient.addHeader("User-Agent", userAgent);
    }


    public static void setParamsProvider(ParamsProvider paramsProvider) {
        NetEngine.paramsProvider = paramsProvider;
        // The static and custom maps are copied once here, so later changes inside the provider
        // are not seen, while dynamic parameters are read again on every getCommonParams.
        staticParams = collectStaticParams();
        customParams = collectCustomParams();
    }

    /**
     * Static entries overwrite dynamic ones with the same key. staticParams stays null until
     * setParamsProvider runs, so calling this earlier fails in putAll.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> map = collectDynamicParams();
        map.putAll(staticParams);
        return map;
    }

    private static Map<String, String> collectStaticParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (null != paramsProvider) {
            params.putAll(paramsProvider.getStaticParams());
        }
        return params;
    }

    private static Map<String, String> collectDynamicParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (null != paramsProvider) {
            params.putAll(paramsProvider.getDynamicParams());
        }
        return params;
    }

    public static Map<String, String> collectCustomParams(){
        Map<String, String> params = new HashMap<String, String>();
        if (null != paramsProvider){
            params.putAll(paramsProvider.getCustomParams());
        }
        return params;
    }

    // apisign=md5（所有请求参数按a-z字母顺序排序拼接，再加上签名密钥）
    public static String computeSign(Map<String, String> params) {
        // The sorted, unencoded query has the value from PelvolinJni.a() appended before hashing,
        // so for {b=2, a=1} the hashed text starts with a=1&b=2.
        String jp = PelvolinJni.a();
        String source = buildQueryString(params, true, false) + jp;
        return MiscUtils.md5(source);
    }

    /** The same as getCommonParams. */
    public static Map<String, String> getBaseParams() {
        return getCommonParams();
    }

    /** The same as computeSign. */
    public static String getSign(Map<String, String> params) {
        return computeSign(params);
    }

    public static DownloadHttpClient.HttpResponse doRequest(HttpMethod method, String url, String postData, Map<String, String> aHeader) {
        if (LogUtils.debugEnabled)
            LogUtils.logVerbose(NetEngine.class.getSimpleName(), threadTag() + "doRequest# HttpMethod=" + method + "\nrelativeUrl=" + url + "\npostData=" + postData + "\naHeader=" + aHeader);

        // The before event carries no response or bean, and the after event adds the raw response.
        EventBus.getDefault().post(new RequestEvent(method, url, postData, aHeader, null, null), "event_before_request");
        
        DownloadHttpClient.HttpResponse r;
        // Any method other than GET, null included, goes out as a POST.
        if(HttpMethod.GET.equals(method))
            r = httpClient.get(url, aHeader);
        else r = httpClient.post(url, postData, aHeader);
        
        EventBus.getDefault().post(new RequestEvent(method, url, postData, aHeader, r, null), "event_after_request");
        
        if (LogUtils.debugEnabled)
            LogUtils.logVerbose(NetEngine.class.getSimpleName(), threadTag() + "doRequest# Response=" + r);

        return r;
    }

    public static MapBean post2(String relativeUrl, Map<String, String> aParam){
        return request(HttpMethod.POST, relativeUrl, aParam);
    }

    /** A POST with the common parameters, like post2. */
    public static MapBean request(String relativeUrl, Map<String, String> aParam) {
        return request(HttpMethod.POST, relativeUrl, aParam);
    }

    public static MapBean request(HttpMethod method, String relativeUrl, Map<String, String> aParam) {
        return requestWithCommonParams(method, relativeUrl, aParam, null);
    }

    /** The same as request. */
    public static MapBean requestWithMethod(HttpMethod method, String relativeUrl, Map<String, String> aParam) {
        return request(method, relativeUrl, aParam);
    }

    public static MapBean requestWithCommonParams(HttpMethod method, String relativeUrl, Map<String, String> aParam, Map<String, String> header) {

        Map<String, String> commonParams = getCommonParams();
        // Caller values overwrite common ones with the same key. commonParams itself stays
        // unmerged for the GET headers.
        Map<String, String> params = new HashMap<String, String>(commonParams);

        if (null != aParam)
            params.putAll(aParam);

        // Both timestamps use elapsedRealtime, so their difference is the request's duration and
        // is unaffected by wall-clock changes.
        long beforeRequestTime = SystemClock.elapsedRealtime();

        String url;
        String postData;
        Map<String, String> headers = null;
        DownloadHttpClient.HttpResponse response;

        if(HttpMethod.GET.equals(method)){
            // The merged map only fills placeholders, so a URL with none carries just aParam in
            // its query. The common parameters go as URL-encoded headers, and the caller's header
            // entries override them.
            url = buildGetUrl(relativeUrl, aParam, params);
            headers = encodeParams(commonParams);
            if (header != null)
                headers.putAll(encodeParams(header));

            response = doRequest(method, url, null, headers);

            postData = null;

        }else {
            url = relativeUrl;
            // The signature covers every merged parameter and is added afterwards, so apisign is
            // not part of what it signs. The header argument is not sent on this path.
            params.put("apisign", computeSign(params));

            postData = buildQueryString(params, true, true);

            response = doRequest(method, relativeUrl, postData, null);
        }

        MapBean bean = parseResponse(response);

        bean.putLong("key_before_request", beforeRequestTime);
        bean.putLong("key_after_request", SystemClock.elapsedRealtime());
        // For a POST this is still the relative URL that was passed in.
        bean.putString("key_absolute_url", DomainManager.getInstance().getAbsoluteUrl(url));

        EventBus.getDefault().post(new RequestEvent(method, url, postData, headers, response, bean), "event_after_response");

        return bean;
    }

    /**
     * 将url中${}占位符参数替换为对应的参数值，并追加apisign
     */
    public static String buildGetUrl(String relativeUrl, Map<String, String> requestParam, Map<String, String> params) {

        // An empty or null URL is returned unchanged and unsigned.
        if (!TextUtils.isEmpty(relativeUrl)) {

            // Appending first means the added pair is parsed below as a URL parameter and becomes
            // part of the signed query.
            relativeUrl = appendQimiExt(relativeUrl);

            Map<String, String> map = new HashMap<String, String>();
            boolean parsed = false;
            UrlUtils urlUtils = UrlUtils.getInstance();
            Map<String, String> paramsInUrl = urlUtils.parseParams(relativeUrl);
            Set<String> keys = paramsInUrl.keySet();
            for (String key : keys) {
                String val = paramsInUrl.get(key);
                // A value written as ${name} is replaced by the custom parameter of that name or,
                // when that is empty, the merged parameter, and other values pass through. For
                // example uid=${uid} with uid=42 in params becomes uid=42, and a name with no
                // match becomes null, later written as an empty value.
                if (val != null && val.startsWith("${") && val.endsWith("}")) {
                    parsed = true;
                    String name = val.substring(2, val.length() - 1);
                    // 占位符中嵌套的$${}先替换为对应的参数值
                    int idx1 = name.indexOf("$${");
                    // For the name a$${b}c, idx1 is 1 and idx2, the first } anywhere in the name,
                    // is 5, so k is b. With b=x the name becomes axc before its own lookup.
                    if (idx1 != -1) {
                        int idx2 = name.indexOf("}");
                        if (idx2 != -1) {
                            String k = name.substring(idx1 + 3, idx2);
                            String inner = lookupCustomParam(k);
                            if (TextUtils.isEmpty(inner))
                                inner = params.get(k);

                            String sub = name.substring(0, idx1);
                            if (idx2 < name.length() - 1) {
                                name = sub + inner + name.substring(idx2 + 1);
                            } else {
                                name = sub + inner;
                            }
                        }
                    }
                    val = lookupCustomParam(name);
                    if (TextUtils.isEmpty(val))
                        val = params.get(name);
                }
                map.put(key, val);
            }

            // Caller parameters are added only when no placeholder was found, so a templated URL
            // carries just its own parameters.
            if (!parsed && requestParam != null)
                map.putAll(requestParam);

            // apisign is computed over the same unencoded map. Any query already on the URL is
            // dropped, since its pairs are already in the map, and is replaced by the sorted,
            // encoded one.
            if (map.size() > 0) {
                map.put("apisign", computeSign(map));
                int idx = relativeUrl.indexOf("?");
                if (idx > -1) {
                    relativeUrl = relativeUrl.substring(0, idx);
                }
                relativeUrl = relativeUrl + "?" + buildQueryString(map, true, true);
            }
        }

        return relativeUrl;
    }

    /**
     * 将url参数中的${}占位符替换为对应的参数值。
     * @param url 待处理的url
     * @return 转化后的url
     */
    public static String resolveUrl(String url){
        if (!TextUtils.isEmpty(url)){
            Map<String, String> map = new HashMap<String, String>();
            boolean parsed = false;
            Map<String, String> params = getCommonParams();
            UrlUtils urlUtils = UrlUtils.getInstance();
            Map<String, String> paramsInUrl = urlUtils.parseParams(url);
            Set<String> keys = paramsInUrl.keySet();
            for (String key : keys) {
                String val = paramsInUrl.get(key);
                try {
                    // Values are decoded before the placeholder test, so an encoded %24%7Buid%7D
                    // is recognised as ${uid}, and a failed decode keeps the raw value.
                    val = URLDecoder.decode(val, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (val != null && val.startsWith("${") && val.endsWith("}")) {
                    parsed = true;
                    String name = val.substring(2, val.length() - 1);
                    String custom = lookupCustomParam(name);
                    val = TextUtils.isEmpty(custom) ? params.get(name) : custom;
                }
                map.put(key, val);
            }

            // Only a URL with a placeholder is rebuilt, and unlike buildGetUrl its new query
            // follows map order and carries no apisign, though it is URL-encoded again.
            if (parsed && map.size() > 0) {

                int idx = url.indexOf("?");
                if (idx > -1) {
                    url = url.substring(0, idx);
                }
                url = url + "?" + buildQueryString(map, false, true);
            }
        }
        return url;
    }

    private static String appendQimiExt(String url) {
        // 为第一个匹配的域名追加一次qimiext参数，用过即移除
        MapBean beans = Controller.qimiExtParams;
        // Only the first key found in the URL is used, and removing it from
        // Controller.qimiExtParams means that entry is appended to one URL only.
        Set<String> keys = beans.keySet();
        for (String key : keys) {
            if (url.contains(key)) {
                if (url.contains("?")) {
                    url = url + "&qimiext=" + beans.getString(key);
                } else {
                    url = url + "?qimiext=" + beans.getString(key);
                }
                Controller.qimiExtParams.remove(key);
                break;
            }
        }
        return url;
    }

    public static void putCustomParams(Map<String, String> vals){
        // Before setParamsProvider customParams is null and the values are dropped. Afterwards
        // they go into the copied map, not the provider.
        if (customParams != null)
            customParams.putAll(vals);
    }

    private static String lookupCustomParam(String key){
        // Returns an empty string when the map or key is null, which callers treat as a missing
        // entry before falling back to the merged parameters.
        return customParams != null && key != null ? customParams.get(key) : "";
    }

    public static MapBean parseResponse(DownloadHttpClient.HttpResponse response){
        MapBean bean = new MapBean();
        // A null body gives a bean with only the HTTP code. Otherwise the body is decoded with the
        // platform's default charset.
        bean.setHttpCode(response.statusCode);
        if(null != response.body){
            try {
                String code = new String(response.body);
                JSONObject aJsonObject = new JSONObject(code);
                // code is required: if it is missing, getString throws, the error is logged, and
                // the bean keeps only its HTTP code, because code is the first field set.
                bean.setCode(aJsonObject.getString("code"));
                bean.setMsg(aJsonObject.optString("info"));
                bean.putString("KEY_QIMI_URI", aJsonObject.optString("qimi_uri"));
                bean.putString("KEY_IMG_ICON", aJsonObject.optString("imgicon"));
                bean.putJson(aJsonObject);

                if (null != aJsonObject) {
                    LogUtils.logInfo(NetEngine.class.getSimpleName(), aJsonObject.toString());
                }
            } catch (Exception e) {
                LogUtils.logError(NetEngine.class.getSimpleName(), threadTag() + "doRequestWithCommonParams# Exception=", e);
            }
        }
        
        return bean;
    }

    public static String buildQuery(Map<String, String> params) {
        // Keys follow the map's own iteration order, which a HashMap does not define.
        return buildQueryString(params, false, true);
    }
    
    public static String buildQueryString(Map<String, String> params, boolean sort, boolean urlEncode) {
        // For {b=x y, a=1} with sorting and encoding the result is a=1&b=x+y. Each pair is
        // preceded by &, and substring(1) drops the first one. Null values are written as empty,
        // and an encoding failure returns an empty string.
        if (null == params || params.isEmpty())
            return "";
        try {
            ArrayList<String> keys = new ArrayList<String>(params.keySet());
            if (sort)
                Collections.sort(keys);

            StringBuilder query = new StringBuilder();
            
            if (urlEncode) {
                for (String key : keys) {
                    query.append("&").append(URLEncoder.encode(key, "UTF-8"));
                    query.append("=").append(URLEncoder.encode(nullToEmpty(params.get(key)), "UTF-8"));
                }
            }else {
                for (String key : keys) {
                    query.append("&").append(key);
                    query.append("=").append(nullToEmpty(params.get(key)));
                }
            }
            return query.substring(1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Map<String, String> encodeParams(Map<String, String> aParam) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            // A null map throws inside the try and yields an empty map, and a failure part way
            // returns the pairs encoded so far.
            for (String key : aParam.keySet()) {
                params.put(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(nullToEmpty(aParam.get(key)), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    private static String threadTag(){
        // Prefixes debug logs with the calling thread's id, for example [TID:12].
        return "[TID:" + Thread.currentThread().getId() + "]";
    }

    /**
     * Posted at each stage of a request: response is null in the before-request event, and bean
     * stays null until the after-response event.
     */
    public static class RequestEvent{
        public HttpMethod method;
        public String url;
        public String postData;
        public Map<String, String> headers;
        public DownloadHttpClient.HttpResponse response;
        public MapBean bean;

        public RequestEvent(HttpMethod method, String url, String postData, Map<String, String> headers, DownloadHttpClient.HttpResponse response, MapBean bean) {
            this.method = method;
            this.url = url;
            this.postData = postData;
            this.headers = headers;
            this.response = response;
            this.bean = bean;
        }
    }
}
