package com.base.http.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The addresses of the API: the callers name an API by its path ("favorite/fav_list", possibly
 * with a ${name} query template), and get the full address to request. The app's URL table
 * (JPUrl) registers each path with its host through setApiMap; the server may move paths to other
 * addresses at start (setDynamicMap), and those win. A path registered nowhere goes to the default
 * API host.
 */
public class ApiUrls {

    /** The host of the paths that no table names. */
    public static final String DEFAULT_HOST = "https://api.shop.example/";

    private static final Map<String, String> apiMap = new HashMap<String, String>();
    private static final Map<String, String> dynamicMap = new HashMap<String, String>();

    /**
     * Registers path -> address entries; later entries for a path replace earlier ones.
     */
    public static synchronized void setApiMap(Map<String, String> map) {
        if (map != null) {
            apiMap.putAll(map);
        }
    }

    /**
     * The server's addresses, which win over the registered ones. Empty values are ignored.
     */
    public static synchronized void setDynamicMap(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    dynamicMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * The address to request for an API path. An absolute address is returned as it is.
     */
    public static synchronized String getUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return DEFAULT_HOST;
        }
        String url = dynamicMap.get(path);
        if (TextUtils.isEmpty(url)) {
            url = apiMap.get(path);
        }
        if (TextUtils.isEmpty(url)) {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                url = path;
            } else {
                url = DEFAULT_HOST + (path.startsWith("/") ? path.substring(1) : path);
            }
        }
        return url;
    }

    public static String buildUrl(String path) {
        return getUrl(path);
    }

    public static String build(String path) {
        return getUrl(path);
    }

    public static String url(String path) {
        return getUrl(path);
    }

    public static String getApiUrl(String path) {
        return getUrl(path);
    }
}
