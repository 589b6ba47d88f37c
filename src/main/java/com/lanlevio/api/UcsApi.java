/*
 * Posts form-encoded fields to the account server and reports the parsed JSON answer through
 * ResultCallback2. Each public entry point fills an ordered map and hands it to post. On its
 * thread, post calls request and judges the answer by its "code" field. request encodes the body,
 * writes it, and reads either the normal or the error stream into a JSONObject. The only shared
 * state is the static baseUrl, which is read anew on every request.
 */
package com.lanlevio.api;

import com.lanlevio.listenerInterface.ResultCallback2;
import com.lanlevio.tools.CustomLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The connection layer's HTTP requests to its account server: the login, which answers with the
 * chat server's address and a session for the TCP login, and the customer service's address.
 * Each request runs on its own thread and answers through the callback's onSuccess on that thread:
 * with the answer's "data" and no exception when granted, with the exception (and the server's
 * answer when there is one) when refused or unreachable, since the login callbacks hand both on.
 */
public class UcsApi {

    /** The account server. */
    public static String baseUrl = "https://ucs.shop.example/";

    /**
     * LinkedHashMap keeps the insertion order, so the body reads
     * accountSid=…&accountToken=…&clientId=…&clientPwd=… in that order.
     */
    public static void login(String accountSid, String accountToken, String clientId, String clientPwd, ResultCallback2 callback) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("accountSid", accountSid);
        params.put("accountToken", accountToken);
        params.put("clientId", clientId);
        params.put("clientPwd", clientPwd);
        post("ucs/login", params, callback);
    }

    /**
     * Same path as login, but the body carries only the token.
     */
    public static void loginWithToken(String accountToken, ResultCallback2 callback) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("accountToken", accountToken);
        post("ucs/login", params, callback);
    }

    public static void requestCs(String accountSid, ResultCallback2 callback) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("accountSid", accountSid);
        post("ucs/cs", params, callback);
    }

    private static void post(final String path, final Map<String, String> params, final ResultCallback2 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // answer stays null when request throws (no connection, timeout, bad JSON), so the
                // callback then gets a null object along with the exception.
                JSONObject answer = null;
                try {
                    answer = request(path, params);
                    // Only the string "1000" counts as granted; optString gives "" when the code
                    // is missing, so that answer takes the refused branch.
                    if ("1000".equals(answer.optString("code"))) {
                        JSONObject data = answer.optJSONObject("data");
                        // A granted answer without a "data" object still yields a non-null empty
                        // object.
                        callback.onSuccess(data == null ? new JSONObject() : data, null);
                    } else {
                        callback.onSuccess(answer, new Exception(answer.optString("info")));
                    }
                } catch (Exception e) {
                    CustomLog.v("ucs request " + path + " failed: " + e);
                    callback.onSuccess(answer, e);
                }
            }
        }, "lanlevio-http").start();
    }

    private static JSONObject request(String path, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent empty, e.g. a null clientPwd becomes "clientPwd=".
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // For status 400 and above the error stream is read, so the server's JSON error body
            // still gets parsed; a null stream leaves the body empty.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            try {
                while (in != null && (n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            // An empty or non-object body throws here, and post reports it with a null answer.
            return new JSONObject(bytes.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
