package com.base.ib.statist.analytics;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.base.http.LogUtils;
import com.base.ib.statist.send.StatistSender;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named-event analytics: an event name with properties (the zg_event and zg_json that the server
 * puts on goods, banners and buttons). Each event is queued as an event log of the statistics
 * pipeline, with the identified user and the display name of its page added.
 * The track* and build* names are the forms the screens use.
 */
public class ZhugeManager {

    private static final String TAG = "ZhugeManager";
    /** Property that names the page an event happened on. */
    public static final String KEY_PAGE = "page";

    private static final Map<String, String> pageNames = new HashMap<String, String>();
    private static JSONObject userInfo;

    protected ZhugeManager() {
    }

    public static void trackEvent(String event) {
        send(event, new JSONObject());
    }

    public static void trackEvent(String event, Map<String, ?> params) {
        send(event, toJson(params));
    }

    /**
     * @param json the properties as JSON text; empty or invalid text gives no properties
     */
    public static void trackEventWithJson(String event, String json) {
        send(event, parseJson(json));
    }

    public static void trackEventWithJson(String event, Map<String, ?> params) {
        send(event, toJson(params));
    }

    public static void trackEventWithJson(String event, JSONObject json) {
        send(event, json == null ? new JSONObject() : json);
    }

    public static void trackEventWithParams(String event, Map<String, ?> params) {
        send(event, toJson(params));
    }

    public static void trackWithParams(String event, Map<String, ?> params) {
        send(event, toJson(params));
    }

    public static void trackEventParams(String event, Map<String, ?> params) {
        send(event, toJson(params));
    }

    public static void trackEventRaw(String event, Map<String, ?> params) {
        send(event, toJson(params));
    }

    public static void track(String event, Map<String, ?> params) {
        send(event, toJson(params));
    }

    public static void track2(String event, Map<String, ?> params) {
        send(event, toJson(params));
    }

    public static void track2(String event, JSONObject json) {
        send(event, json == null ? new JSONObject() : json);
    }

    /**
     * Pairs of key and value, e.g. buildParams("栏目", "收藏"); a missing last value counts as "".
     */
    public static Map<String, String> buildParams(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (keyValues != null) {
            for (int i = 0; i < keyValues.length; i += 2) {
                String key = keyValues[i];
                String value = i + 1 < keyValues.length ? keyValues[i + 1] : "";
                if (key != null) {
                    map.put(key, value == null ? "" : value);
                }
            }
        }
        return map;
    }

    /**
     * The properties of the JSON text with the given pairs added (the pairs win on equal keys).
     */
    public static Map<String, String> buildParamsFromJson(String json, String... keyValues) {
        Map<String, String> map = parseJsonToMap(json);
        map.putAll(buildParams(keyValues));
        return map;
    }

    /**
     * Puts the values into the JSON object and returns it.
     */
    public static JSONObject mergeParams(JSONObject json, Map<String, ?> params) {
        if (json == null) {
            json = new JSONObject();
        }
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    LogUtils.logError(TAG, "mergeParams#", e);
                }
            }
        }
        return json;
    }

    /**
     * The members of a JSON object text as strings; empty or invalid text gives an empty map.
     */
    public static Map<String, String> parseJsonToMap(String json) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        JSONObject object = parseJson(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.optString(key));
        }
        return map;
    }

    /**
     * The logged-in user's properties (uid, name ...) from the server; every later event carries
     * them. Null forgets the user.
     */
    public static void identifyCurrentUser(JSONObject user) {
        userInfo = user;
    }

    /**
     * Display names of the app's page constants. An event whose "page" property is one of them is
     * sent with the display name.
     */
    public static void putPageNames(Map<String, String> names) {
        if (names != null) {
            synchronized (pageNames) {
                pageNames.putAll(names);
            }
        }
    }

    /**
     * Lets the page in the web view send events: window.zhugeTracker.trackEvent(name, json).
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public static void addJsBridge(WebView webView) {
        if (webView != null) {
            webView.addJavascriptInterface(new JsBridge(), "zhugeTracker");
        }
    }

    public static class JsBridge {
        @JavascriptInterface
        public void trackEvent(String event, String json) {
            trackEventWithJson(event, json);
        }
    }

    private static void send(String event, JSONObject props) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        try {
            String page = props.optString(KEY_PAGE);
            if (!TextUtils.isEmpty(page)) {
                String name;
                synchronized (pageNames) {
                    name = pageNames.get(page);
                }
                if (!TextUtils.isEmpty(name)) {
                    props.put(KEY_PAGE, name);
                }
            }
            if (userInfo != null) {
                props.put("user", userInfo);
            }
        } catch (JSONException e) {
            LogUtils.logError(TAG, "send#", e);
        }
        LogUtils.logVerbose(TAG, "track# " + event + " " + props);
        StatistSender.sendClick("zhuge", "", event, props.toString(), "", "zhuge", "");
    }

    private static JSONObject toJson(Map<String, ?> params) {
        return mergeParams(new JSONObject(), params);
    }

    private static JSONObject parseJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                LogUtils.logWarning(TAG, "not a json object: " + json);
            }
        }
        return new JSONObject();
    }
}
