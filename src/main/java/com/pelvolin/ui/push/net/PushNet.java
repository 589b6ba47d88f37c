/*
 * Builds signed GET requests to the push backend for device registration, fetching one message,
 * reporting a notification open, and reporting the vendor push token. Each request adds its own
 * keys to a base parameter map and then sets apiSign to the MD5 of the query string joined with
 * the apiSecret. It sends the request through doPushRequest and wraps the HTTP status and the JSON
 * "code" field in a MapBean. If the body does not parse as JSON, the MapBean carries only the HTTP
 * code.
 */
package com.pelvolin.ui.push.net;

import android.content.Context;

import com.base.http.AppEngine;
import com.base.http.DownloadHttpClient;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.push.manager.HuaweiPushManager;
import com.pelvolin.ui.push.manager.OppoPushManager;
import com.pelvolin.ui.push.manager.VivoPushManager;

import java.util.Map;

import org.json.JSONObject;

public class PushNet {

    public static final String apiSecret = "YOUR_PUSH_API_SECRET";
    private static final String apiKey = "YOUR_PUSH_API_KEY";

    /**
     * Read once at class load, so AppEngine must already hold the application before PushNet is
     * first touched.
     */
    private static Context context = AppEngine.getApplication();

    /**
     * Adds the system name, client id, user type and apiKey on top of NetEngine's common
     * parameters. Callers then add request-specific keys before signing.
     */
    public static Map<String, String> getPushCommonParams() {
        Map<String, String> commonParams = NetEngine.getCommonParams();
        commonParams.put("system", "Android");//系统
        commonParams.put("deviceToken", MiscUtils.buildClientId(context));//设备唯一标识
        commonParams.put("pushStatus", MiscUtils.getUserType(context));
        commonParams.put("apiKey", apiKey);
        return commonParams;
    }

    /**
     * 设备注册/卸载接口
     *
     * @param url 请求接口
     */
    public static MapBean deviceReg(String url, int status, String warehouse) {
        int httpCode;

        Map<String, String> params = getPushCommonParams();
        params.put("status", String.valueOf(status));
        params.put("warehouse", warehouse);//仓库地址
        // Always sent as an empty string here, unlike deviceAndroid, which sends the real
        // manufacturer.
        params.put("manufacturer", "");//厂商
        // The signature covers exactly the keys present at this point. apiSign is added
        // afterwards, so it never signs itself, and any key put after this line would go unsigned.
        String queryString = NetEngine.buildQueryString(params, true, false);
        params.put("apiSign", MiscUtils.md5(queryString + "&apiSecret=" + apiSecret));
        DownloadHttpClient.HttpResponse response = doPushRequest(NetEngine.HttpMethod.GET, url, params);

        MapBean mapBean = new MapBean();
        httpCode = response.statusCode;
        mapBean.setHttpCode(httpCode);
        try {
            // The body is decoded with the platform default charset. A body that is not a JSON
            // object throws, and the catch leaves the code unset.
            JSONObject jsonObject = new JSONObject(new String(response.body));
            mapBean.setCode(jsonObject.optString("code"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 单条消息接口
     *
     * @param url 请求接口
     */
    public static MapBean getSingleMsg(String url) {
        String data = null;
        int httpCode;

        Map<String, String> params = getPushCommonParams();
        String queryString = NetEngine.buildQueryString(params, true, false);
        params.put("apiSign", MiscUtils.md5(queryString + "&apiSecret=" + apiSecret));
        DownloadHttpClient.HttpResponse response = doPushRequest(NetEngine.HttpMethod.GET, url, params);

        MapBean mapBean = new MapBean();
        httpCode = response.statusCode; mapBean.setHttpCode(httpCode);
        try {
            JSONObject jsonObject = new JSONObject(new String(response.body));
            String code = jsonObject.optString("code");
            mapBean.setCode(code);
            // Only code "1000" copies the data field into the result. Any other code returns a
            // MapBean without a "data" entry.
            if ("1000".equals(code)) {
                //成功拿到消息 消息json
                data = jsonObject.optString("data");
                mapBean.putString("data", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 点击消息通知打开接口，打开时通过消息id上传到服务器
     *
     * @param url 请求接口
     */
    public static MapBean openMsg(String url, String id, String groupId) {
        int httpCode;

        Map<String, String> params = getPushCommonParams();
        params.put("pushId", id);//消息id
        params.put("groupId", groupId);//消息组id
        String queryString = NetEngine.buildQueryString(params, true, false);
        params.put("apiSign", MiscUtils.md5(queryString + "&apiSecret=" + apiSecret));
        DownloadHttpClient.HttpResponse response = doPushRequest(NetEngine.HttpMethod.GET, url, params);

        MapBean mapBean = new MapBean();
        httpCode = response.statusCode; mapBean.setHttpCode(httpCode);
        try {
            JSONObject jsonObject = new JSONObject(new String(response.body));
            mapBean.setCode(jsonObject.optString("code"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    public static DownloadHttpClient.HttpResponse doPushRequest(NetEngine.HttpMethod method, String url, Map<String, String> params) {
        String sUrl;//构造最终请求的url
        if (params != null && !params.isEmpty()) { // 拼GET参数
            // The query string is rebuilt with a different last flag than the one used for
            // signing. The separator depends on the URL: "a?x=1" gets "&" and "a" gets "?".
            sUrl = url + (url.contains("?") ? "&" : "?") + NetEngine.buildQueryString(params, true, true);
        } else {
            sUrl = url;
        }

        // 拼加BODY参数
        Map<String, String> bodyParams = NetEngine.encodeParams(NetEngine.getCommonParams());
        String sBody = null;
        return NetEngine.doRequest(method, sUrl, sBody, bodyParams);
    }

    /**
     * Android设备唯一标识
     *
     * @param url 请求接口
     */
    public static MapBean deviceAndroid(String url) {
        int httpCode;

        // Starts from NetEngine.getCommonParams instead of getPushCommonParams, so system and
        // pushStatus are not sent. Here deviceToken is the vendor push token, not the client id.
        Map<String, String> params = NetEngine.getCommonParams();
        params.put("apiKey", apiKey);
        params.put("manufacturer", DeviceInfo.getInstance().getManufacturer());//厂商
        String deviceToken = "";
        // Vendors are checked in the order Huawei, then Oppo, then vivo. Any other device sends an
        // empty deviceToken.
        if (DeviceInfo.getInstance().isHuawei()) {
            deviceToken = HuaweiPushManager.getInstance().getPushToken();
        } else if (DeviceInfo.getInstance().isOppo()) {
            deviceToken = OppoPushManager.getInstance().getPushToken();
        } else if (DeviceInfo.getInstance().isVivo()) {
            deviceToken = VivoPushManager.getInstance().getPushToken();
        }
        params.put("deviceToken", deviceToken);//设备唯一标识
        String queryString = NetEngine.buildQueryString(params, true, false);
        params.put("apiSign", MiscUtils.md5(queryString + "&apiSecret=" + apiSecret));
        DownloadHttpClient.HttpResponse response = doPushRequest(NetEngine.HttpMethod.GET, url, params);

        MapBean mapBean = new MapBean();
        httpCode = response.statusCode;
        mapBean.setHttpCode(httpCode);
        try {
            JSONObject jsonObject = new JSONObject(new String(response.body));
            mapBean.setCode(jsonObject.optString("code"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


}
