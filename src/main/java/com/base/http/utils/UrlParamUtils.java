package com.base.http.utils;

import java.util.Map;

/**
 * Reads the parameters of a url or of a bare "a=1&b=2" string (see UrlUtils.parseParams).
 */
public class UrlParamUtils {

    private static UrlParamUtils instance;

    public static synchronized UrlParamUtils getInstance() {
        if (instance == null) {
            instance = new UrlParamUtils();
        }
        return instance;
    }

    public Map<String, String> parseParams(String url) {
        return UrlUtils.getInstance().parseParams(url);
    }
}
