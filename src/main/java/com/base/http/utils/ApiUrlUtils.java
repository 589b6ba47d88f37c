package com.base.http.utils;

import java.util.Map;

/**
 * The API address table under the name the after-sales module uses; the table is ApiUrls's.
 */
public class ApiUrlUtils {

    public static void setApiMap(Map<String, String> map) {
        ApiUrls.setApiMap(map);
    }

    public static String getUrl(String path) {
        return ApiUrls.getUrl(path);
    }
}
