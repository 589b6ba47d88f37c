package com.pelvolin.im.common.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelvolin.lib.SharedPrefsHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The host's dynamic URLs (the "dynamic_url" bundle, one URL per key): setDynamicUrls stores
 * them, refresh makes the stored set the one getUrl answers from.
 */
public class DynamicUrlHelper {

    private static final String KEY = "im_dynamic_urls";
    private static final Map<String, String> urls = new HashMap<String, String>();

    /** Stores the bundle's string entries; a null bundle keeps what was stored before. */
    public static void setDynamicUrls(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    json.put(key, String.valueOf(value));
                }
            }
        } catch (Exception e) {
            return;
        }
        SharedPrefsHelper.putString(KEY, json.toString());
    }

    /** Loads the stored URLs into memory. */
    public static synchronized void refresh() {
        urls.clear();
        String stored = SharedPrefsHelper.getString(KEY, "");
        if (TextUtils.isEmpty(stored)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(stored);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                urls.put(key, json.optString(key));
            }
        } catch (Exception e) {
            // a damaged entry leaves the set empty
        }
    }

    /** The dynamic URL under the key, or the fallback when the host sent none. */
    public static synchronized String getUrl(String key, String fallback) {
        String url = urls.get(key);
        return TextUtils.isEmpty(url) ? fallback : url;
    }
}
