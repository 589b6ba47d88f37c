/*
 * Builds a URL-encoded query from the four upload fields and sends it through DownloadHttpClient,
 * either as a GET query or as a POST body, with a gzip data header in both cases. It then reads
 * the JSON answer into a MapBean. A body that is missing or unreadable leaves only the HTTP status
 * in the bean.
 */
package com.base.ib.statist.http;

import com.base.http.DownloadHttpClient;
import com.base.http.LogUtils;
import com.base.http.MapBean;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one statistic upload to the collector: the api path, the signature of the uncompressed
 * logs, the compressed logs and their type, as a form post or a GET query. The answer's "ret"
 * ("success" when stored) is put into the returned bean.
 */
public class StatistHttpClient {

    private static final String TAG = "StatistHttpClient";
    /**
     * Twenty seconds, in milliseconds, given to DownloadHttpClient.
     */
    private static final int TIMEOUT = 20 * 1000;

    private StatistHttpClient() {
    }

    public static MapBean request(String apiUrl, String sign, String path, String data, int type, boolean isGetRequest) {
        // A HashMap is used, so the pairs appear in the query in its iteration order, not in the
        // order they are put here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("path", path);
        params.put("sign", sign);
        params.put("type", String.valueOf(type));
        params.put("data", data);
        String query = buildQuery(params);

        DownloadHttpClient client = new DownloadHttpClient(apiUrl, TIMEOUT);
        Map<String, String> headers = new HashMap<String, String>();
        // This header goes with both request kinds; the data string is sent exactly as the caller
        // passed it, and nothing here compresses it.
        headers.put("Content-Encoding-Data", "gzip");
        DownloadHttpClient.HttpResponse response;
        if (isGetRequest) {
            // For GET the encoded pairs go as the first argument, prefixed with '?'. For POST that
            // argument is null and the same encoded string is the body.
            response = client.get("?" + query, headers);
        } else {
            response = client.post(null, query, headers);
        }

        MapBean bean = new MapBean();
        bean.setHttpCode(response.statusCode);
        // With no body, the bean keeps only the status code, and "ret", code and msg stay unset.
        if (response.body != null) {
            try {
                // optString yields "" for a missing key. A body that is not JSON is logged and
                // skipped.
                JSONObject json = new JSONObject(new String(response.body, "UTF-8"));
                bean.putString("ret", json.optString("ret"));
                bean.setCode(json.optString("code"));
                bean.setMsg(json.optString("info"));
            } catch (Exception e) {
                LogUtils.logError(TAG, "request# bad answer", e);
            }
        }
        LogUtils.logVerbose(TAG, "request# path=" + path + ", http=" + response.statusCode + ", ret=" + bean.getString("ret"));
        return bean;
    }

    private static String buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Only values are encoded; the fixed keys are plain ASCII and go in as written.
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty one, e.g. "sign=". UTF-8 is always supported, so
            // the catch branch is only a fallback.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
