/*
 * Builds the form parameters for a statistics upload, sends them either as a query string or as a
 * request body, and reads the "code" field from the JSON reply into a MapBean that also carries
 * the HTTP status.
 */
package com.pelvolin.statist;

import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.JPLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatistNet {

    public static MapBean postStaticalData(String link, String sign, String api, String data, int status, boolean isGetWay) {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("sign", sign);
        reqMap.put("api", api);
        reqMap.put("data", data);
        // Only statuses 4 and 5 add an exposure_type parameter. Every other status sends just
        // sign, api and data.
        if (status == 4) {
            reqMap.put("exposure_type", "exposure");
        } else if (status == 5) {
            reqMap.put("exposure_type", "lunbo");
        }
        // The method argument is always POST here. isGetWay only decides whether the parameters
        // travel in the URL or in the body.
        HttpRequest.Response httpResult = StatistNet.doStatistRequest(NetEngine.HttpMethod.POST, link, reqMap, isGetWay);
        MapBean response = new MapBean();
        // The HTTP code is set before parsing, so it is kept even when the body is not JSON. In
        // that case the code field stays unset.
        response.setHttpCode(httpResult.httpCode);
        try {
            // The bytes are decoded with the platform default charset. A null or malformed body
            // throws inside the try and is only printed.
            JSONObject result = new JSONObject(new String(httpResult.data));
            JPLog.i("", "statist result = " + result);
            String code = result.optString("code");
            response.setCode(code);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public static HttpRequest.Response doStatistRequest(NetEngine.HttpMethod method,
                                                        String relativeUrl, Map<String, String> params, boolean isGetWay) {
        Map<String, String> urlCommonParams = new HashMap<String, String>();
        // In GET mode every parameter is copied into the URL. Otherwise the query map stays empty
        // and the URL is left unchanged.
        if (isGetWay && params != null) {
            urlCommonParams.putAll(params);
        }
        String url = relativeUrl;
        if (!urlCommonParams.isEmpty()) {
            url += (relativeUrl.contains("?") ? "&" : "?")
                    + NetEngine.mapToUrlParams(urlCommonParams);
        }

        Map<String, String> header = NetEngine.getCommonParams();
        // The body is empty in GET mode. Otherwise it is the same parameters in URL-encoded form.
        return NetEngine.doRequest(method, url, isGetWay ? "" : NetEngine.mapToUrlParams(params), header);
    }
}
