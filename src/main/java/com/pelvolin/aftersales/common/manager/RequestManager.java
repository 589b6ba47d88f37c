/*
 * Hooks into the network layer through EventBus: once init registers the singleton, it receives a
 * NetEngine.NetBean event before each request, after each request and after each response.
 * afterRequest reads an "x-ease" header into a shared delay, which beforeRequest then applies as a
 * sleep in seconds to requests bound for the two API hosts. afterResponse reports response timing
 * and codes to StatisticAgent and, when the result carries a URI, opens it through Controller.
 */
package com.pelvolin.aftersales.common.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvolin.aftersales.Controller;
import com.pelvolin.aftersales.common.network.NetEngine;
import com.pelvolin.aftersales.statist.StatisticAgent;
import com.pelvolin.aftersales.statist.manager.ProduceManager;
import com.pelvolin.lib.DebugLog;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class RequestManager {

    private static final String TAG = "RequestManager";
    private static final String X_CACHE = "X-Cache";
    private static final String Z_SERVER = "Z-Server";
    private static final String X_EASE = "x-ease";

    private static RequestManager instance = new RequestManager();
    /**
     * Number of seconds to hold back matching requests, where zero means no delay. It is volatile
     * because afterRequest writes it and beforeRequest reads it, possibly on different threads.
     */
    private volatile int delay = 0;

    private RequestManager() {

    }

    public static RequestManager getInstance() {
        return instance;
    }

    public void init() {
        // Until this is called, none of the subscriber methods below receive events.
        EventBus.getDefault().register(this);
    }

    @Subscriber(tag = "event_after_response", mode = ThreadMode.POST)
    public void afterResponse(NetEngine.NetBean bean) {
        doDataCollection(bean, bean.relativeUrl);

        String uri = bean.result.getString("KEY_QIMI_URI");
        if (!TextUtils.isEmpty(uri)) {
            Controller.startActivityForUri(uri);
        }
    }

    @Subscriber(tag = "event_before_request", mode = ThreadMode.POST)
    public void beforeRequest(NetEngine.NetBean bean) {
        String url = bean.relativeUrl;

        DebugLog.info(TAG, "beforeRequest url=" + url);

        if (delay > 0) {
            // Starts as true, so a URL that fails to parse or has no host, such as a relative
            // path, is still delayed.
            boolean intercept = true;
            try {
                URI uri = URI.create(url);
                String domain = uri.getHost();
                if (domain != null) {
                    if (!"api.shop.example".equalsIgnoreCase(domain) && !"mapi.shop.example".equalsIgnoreCase(domain)) {
                        intercept = false;
                    }
                }
            } catch (Exception e) {

            }

            DebugLog.info(TAG, "beforeRequest delay=" + delay + ", intercept=" + intercept + ", url=" + url);

            if (intercept) {
                try {
                    // For example, a header value of 3 gives a delay of 3, which means a 3000 ms
                    // sleep on the thread that posted the event.
                    Thread.sleep(delay * 1000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so that callers further up can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }

            }
        }
    }

    @Subscriber(tag = "event_after_request", mode = ThreadMode.POST)
    public void afterRequest(NetEngine.NetBean bean) {
        Map<String, List<String>> header = bean.response.headers;

        if (header != null) {
            for (String key : header.keySet()) {
                if (X_EASE.equalsIgnoreCase(key)) {
                    try {
                        // Only the first value of the header is used; if it is not numeric, the
                        // error is logged and the previous delay stays in place.
                        delay = Integer.parseInt(header.get(key).get(0));

                        DebugLog.info(TAG, "afterRequest set delay=" + delay);
                    } catch (Exception e) {
                        DebugLog.error(TAG, "afterRequest", e);
                    }
                    // Header names are matched without regard to case, and the scan stops at the
                    // first match.
                    break;
                }
            }
        }
    }

    /**
     * Sends nothing unless the "bi_sendapi" switch is on, the URL is non-empty, and the URL is not
     * the statistics receiver itself, so the upload of the statistics is not itself reported.
     */
    public void doDataCollection(NetEngine.NetBean bean, String url) {
        // 接口响应时间数据收集
        if (ProduceManager.needSendData("bi_sendapi") && !TextUtils.isEmpty(url) && !url.equals("http://d.shop.example/chant/receiver/receive.do")) {
            String xCache = "";
            String zServer = "";

            Map<String, List<String>> header = bean.response.headers;

            if (header != null) {
                try {
                    for (String key : header.keySet()) {
                        // Any failure while reading a header, such as an empty list of values,
                        // ends the scan and keeps whatever was found up to that point.
                        String value = header.get(key).get(0);
                        if (X_CACHE.equalsIgnoreCase(key)) {
                            xCache = value;
                        } else if (Z_SERVER.equalsIgnoreCase(key)) {
                            zServer = value;
                        }
                    }
                } catch (Exception e) {
                }
            }

            String requestUrl = getAbsoluteUrl(url);

            JSONObject json = new JSONObject();
            try {
                json.put("api_url", requestUrl);
                // The time is the difference from the "key_before_request" value stored in the
                // result, so that value must also come from SystemClock.elapsedRealtime for the
                // result to be a duration.
                json.put("api_responsetime", String.valueOf(SystemClock.elapsedRealtime() - bean.result.getLong("key_before_request")));
                json.put("api_httpcode", String.valueOf(bean.result.getHttpCode()));
                json.put("api_code", bean.result.getCode());
                json.put("api_msg", bean.result.getMsg());
                json.put("x_cache", xCache);
                json.put("z_server", zServer);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (DebugLog.isDebug) {
                DebugLog.debug("apitrace", "json=" + json.toString());
            }

            StatisticAgent.onEvent("collect_api_responsetime", json.toString());
        }
    }

    /**
     * 获取绝对路径
     */
    public String getAbsoluteUrl(String relativeUrl) {
        // A full http or https URL passes through unchanged and empty input gives an empty string.
        // Anything else is treated as a path under the default API host, so "order/list" becomes
        // that host's base URL followed by "order/list".
        String url = "";
        if (TextUtils.isEmpty(relativeUrl)) {
            url = "";
        } else if (relativeUrl.startsWith("http://") || relativeUrl.startsWith("https://")) {
            url = relativeUrl;
        } else {
            url = "http://api.shop.example/" + relativeUrl;
        }
        return url;
    }
}
