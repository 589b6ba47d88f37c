/*
 * Builds signed GET requests for the push server: device registration or unregistration, fetching
 * a single message, and reporting an opened message. Each request starts from NetEngine's common
 * params plus system, device token, push status and API key. The params are signed with an MD5 of
 * their encoding followed by the secret, then appended to the URL query, with common params sent
 * as headers. Each response is reduced to a MapBean holding the HTTP code and the JSON "code"
 * field; if parsing fails, the code stays unset and the stack trace is printed.
 */
package com.pelvolin.push;

import android.content.Context;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.Utils;

import java.util.Map;

import org.json.JSONObject;

public class PushNet {

    private static final String apiKey = "YOUR_API_KEY";
    private static final String apiSecret = "YOUR_API_SECRET";
    /**
     * Read once when the class loads, so AppEngine must already hold the application by the first
     * use of PushNet.
     */
    private static Context context = AppEngine.getApplication();

    /**
     * Adds four push entries to the map returned by NetEngine.getCommonParams; callers then add
     * their own fields and the signature.
     */
    public static Map<String, String> getPushCommonParams() {
        Map<String, String> commonParams = NetEngine.getCommonParams();
        commonParams.put("system", "Android");
        commonParams.put("deviceToken", Utils.getInstance().getDeviceToken(context));
        commonParams.put("pushStatus", Utils.getInstance().getPushStatus(context));
        commonParams.put("apiKey", apiKey);
        return commonParams;
    }

    /**
     * Formation deviceReg request paramter
     *
     * @param link        url
     * @param status      Registration or cancel
     * @param warehouseId device warehouse type
     * @return MapBean
     */
    public static MapBean deviceReg(String link, int status, String warehouseId) {
        Map<String, String> params = getPushCommonParams();
        params.put("status", String.valueOf(status));
        params.put("warehouse", warehouseId);
        // manufacturer is always sent as an empty string, and it is still part of the signed text.
        params.put("manufacturer", "");
        // The signature is computed before apiSign is added, so it covers every other param. The
        // secret appears only in the hashed text and is never added to params.
        String apiSign = NetEngine.mapToUrlParams(params, true, false) + "&apiSecret=" + apiSecret;
        params.put("apiSign", Utils.getInstance().toMd5(apiSign));

        HttpRequest.Response httpResult = doPushRequest(NetEngine.HttpMethod.GET, link, params);
        MapBean response = new MapBean();
        response.setHttpCode(httpResult.httpCode);
        try {
            // Non-JSON or null response data throws here, and the catch leaves the MapBean with
            // only its HTTP code.
            JSONObject httpJson = new JSONObject(new String(httpResult.data));
            String code = httpJson.optString("code");
            response.setCode(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * get push notice
     *
     * @param link url
     * @return MapBean
     */
    public static MapBean getSingleMsg(String link) {
        Map<String, String> params = getPushCommonParams();

        String apiSign = NetEngine.mapToUrlParams(params, true, false) + "&apiSecret=" + apiSecret;
        params.put("apiSign", Utils.getInstance().toMd5(apiSign));


        HttpRequest.Response httpResult = doPushRequest(NetEngine.HttpMethod.GET, link, params);
        MapBean response = new MapBean();
        response.setHttpCode(httpResult.httpCode);
        try {
            JSONObject httpJson = new JSONObject(new String(httpResult.data));
            String code = httpJson.optString("code");
            response.setCode(code);
            // data is copied only when code is exactly "1000"; for any other code the caller gets
            // just the codes.
            if ("1000".equals(code)) {
                response.putString("data", httpJson.optString("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Push the notice push_id
     *
     * @param link     url
     * @param push_id  Push the notice id
     * @param groupId  Group push ID
     * @return MapBean
     */
    public static MapBean openMsg(String link, String push_id, String groupId) {
        Map<String, String> params = getPushCommonParams();
        params.put("pushId", push_id);
        params.put("groupId", groupId);

        String apiSign = NetEngine.mapToUrlParams(params, true, false) + "&apiSecret=" + apiSecret;
        params.put("apiSign", Utils.getInstance().toMd5(apiSign));


        HttpRequest.Response httpResult = doPushRequest(NetEngine.HttpMethod.GET, link, params);
        MapBean response = new MapBean();
        response.setHttpCode(httpResult.httpCode);
        try {
            JSONObject httpJson = new JSONObject(new String(httpResult.data));
            String code = httpJson.optString("code");
            response.setCode(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Example: "msg/get" becomes "msg/get?" followed by the encoded params, while "msg/get?a=1"
     * gains "&" instead; a null or empty map leaves the URL unchanged.
     */
    public static HttpRequest.Response doPushRequest(NetEngine.HttpMethod method,
                                                     String relativeUrl,
                                                     Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            relativeUrl += (relativeUrl.contains("?") ? "&" : "?");
            relativeUrl += NetEngine.mapToUrlParams(params, true, true);
        }

        Map<String, String> headers = NetEngine.getCommonParams();
        // The request body is always null; headers are the common params, not the signed map.
        return NetEngine.doRequest(method, relativeUrl, null, headers);
    }
}
