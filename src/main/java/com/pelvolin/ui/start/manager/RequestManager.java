/*
 * Hooks into the network engine's request events through the event bus. Before each request it may
 * pause the calling thread, after each request it reads a server-sent delay, and after each
 * response it reports timing data and dispatches any app URI carried in the result. The x-ease
 * value stored by afterRequest is the state shared with beforeRequest, which sleeps that many
 * seconds for requests to the main API hosts. init must be called once so the annotated methods
 * receive events.
 */
package com.pelvolin.ui.start.manager;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvolin.lib.Logger;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.common.network.NetEngine;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.ProduceManager;
import com.pelvolin.statist.StatistManager;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 网络请求相关
 */
public class RequestManager {

    private final static String TAG = "RequestManager";
    private final static String X_EASE = "x-ease";
    private final static String X_CACHE = "X-Cache";
    private final static String Z_SERVER = "Z-Server";

    private static RequestManager instance = new RequestManager();

    /**
     * Seconds to pause matching requests, with 0 meaning no pause. It is volatile because
     * afterRequest writes it and beforeRequest reads it, possibly on different threads.
     */
    private volatile int delay = 0;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public void init() {
        EventBus.getDefault().register(this);
    }

    /**
     * 请求响应之后的处理
     *
     * @param event 请求事件对象
     */
    @Subscriber(tag = "event_after_response", mode = ThreadMode.POST)
    public void afterResponse(NetEngine.RequestEvent event) {

        doDataCollection(event, event.relativeUrl);

        // The URI is read from the response bean after reporting. A home-type URI is posted for a
        // listener to act on, and any other goes straight to Controller.
        String uri = event.bean.getString("KEY_QIMI_URI");
        if (!TextUtils.isEmpty(uri)) {
            Logger.info(TAG, "afterResponse# uri=" + uri);
            Intent intent = Controller.createIntentFromUri(uri);
            // 解释启动时机
            String type = intent.getStringExtra("type");
            String isHome = intent.getStringExtra("isHome");
            if ("68".equals(type) && "1".equals(isHome)) {
                // 主页类型的uri通过事件分发
                EventBus.getDefault().post(uri, "event_qimiuri_ready");
            } else {
                Controller.handleQimiUri(uri);
            }
        }
    }

    /**
     * 根据x-ease延迟请求
     *
     * @param event 请求事件对象
     */
    @Subscriber(tag = "event_before_request", mode = ThreadMode.POST)
    public void beforeRequest(NetEngine.RequestEvent event) {

        String url = event.relativeUrl;
        Logger.debug(TAG, "beforeRequest url=" + url);

        // 延迟请求
        if (delay > 0) {

            // Starts true so a URL that fails to parse is still delayed. A relative URL has no
            // host and is delayed too, while any other host passes straight through.
            boolean intercept = true;

            try {
                URI uri = URI.create(url);
                String host = uri.getHost();
                if (host == null || "api.shop.example".equalsIgnoreCase(host) || "mapi.shop.example".equalsIgnoreCase(host)) {
                    intercept = true;
                } else {
                    intercept = false;
                }
            } catch (Exception e) {
            }

            Logger.debug(TAG, "beforeRequest delay=" + delay + ", intercept=" + intercept + ", url=" + url);
            if (intercept) {
                try {
                    // Example: delay 3 blocks this thread for 3000 ms before the request goes out.
                    Thread.sleep(delay * 1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 请求头部缓存
     */
    @Subscriber(tag = "event_after_request", mode = ThreadMode.POST)
    public void afterRequest(NetEngine.RequestEvent event) {

        Map<String, List<String>> header = event.response.headers;
        if (header != null) {
            // The header name is matched case-insensitively and only its first value is used. A
            // response without the header leaves the previous delay in place, and a value that
            // fails to parse is logged without changing it.
            for (String key : header.keySet()) {
                if (X_EASE.equalsIgnoreCase(key)) {
                    try {
                        String value = header.get(key).get(0);
                        delay = Integer.parseInt(value);
                        Logger.debug(TAG, "afterRequest set delay=" + delay);
                    } catch (Exception e) {
                        Logger.logException(TAG, "afterRequest", e);
                    }
                    return;
                }
            }
        }
    }


    /**
     * 数据采集,过滤部分API请求
     */
    public void doDataCollection(NetEngine.RequestEvent event, String relativeUrl) {
        // Skipped when the "bi_sendapi" switch is off or there is no URL.
        if (!ProduceManager.needSendData("bi_sendapi") || TextUtils.isEmpty(relativeUrl)) {
            return;
        }

        String x_cache = "";
        String z_server = "";
        Map<String, List<String>> header = event.response.headers;
        // A failure while reading headers is ignored, and any value not yet found stays an empty
        // string.
        try {
            if (header != null) {
                for (String key : header.keySet()) {
                    List<String> list = header.get(key);
                    String s = list.get(0);
                    if (X_CACHE.equalsIgnoreCase(key)) {
                        x_cache = s;
                    } else if (Z_SERVER.equalsIgnoreCase(key)) {
                        z_server = s;
                    }
                }
            }
        } catch (Exception e) {
        }

        //过滤后台统计接口
        String api_url = getAbsoluteUrl(relativeUrl);
        // The statistics upload endpoints are excluded so that sending reports does not itself
        // produce more reports.
        if (api_url.equals(StatistManager.statistical_url) || api_url.equals("http://203.0.113.50:9990/chant/receiver/receive.do")) {
            return;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("api_url", api_url);
            // Elapsed time since the timestamp stored under key_before_request; e.g. 10 000 then
            // 10 250 gives "250".
            jsonObj.put("api_responsetime", String.valueOf(SystemClock.elapsedRealtime() - event.bean.getLong("key_before_request")));
            jsonObj.put("api_httpcode", String.valueOf(event.bean.getHttpCode()));
            jsonObj.put("api_code", event.bean.getCode());
            jsonObj.put("api_msg", event.bean.getMsg());
            jsonObj.put("x_cache", x_cache);
            jsonObj.put("z_server", z_server);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (Logger.debugEnabled) {
            Logger.info("apitrace", "json=" + jsonObj.toString());
        }

        StatisticAgent.onEvent("collect_api_responsetime", jsonObj.toString());
    }

    public String getAbsoluteUrl(String url) {
        String result;
        if (TextUtils.isEmpty(url)) {
            result = "";
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            result = url;
        } else {
            result = "https://api.shop.example/" + url;
        }
        return result;
    }
}
