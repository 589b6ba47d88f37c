package com.pelvolin.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelvolin.ui.common.util.JPUrl;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * API addresses of the older requests. getURL takes an interface id ("qimi..." ids) or a path
 * with its query template; the address list the server hands down ("setting_url_list") wins over
 * the built-in address.
 */
public class JPApi {

    public static final String URL_API_HEADER = JPUrl.URL_API_HEADER;
    public static final String URL_MAPI_HEADER = JPUrl.URL_MAPI_HEADER;
    public static final String URL_MUSER_HEADER = JPUrl.URL_MUSER_HEADER;
    public static final String URL_ORDER_MTRADE_HEADER = JPUrl.URL_MTRADE_HEADER;

    /** The address of the interface: the handed-down one if the list has it, else the built-in one. */
    public static String getURL(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            String url = new JSONObject(JPUrl.getURLList()).optString(key);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        } catch (Exception e) {
            JPLog.e("JPApi", "bad url list: " + e);
        }
        // interface ids live on the api host, paths on the mapi host
        return (key.indexOf('/') < 0 ? URL_API_HEADER : URL_MAPI_HEADER) + key;
    }

    /** The handed-down address list as a Bundle (id to address), for the plugin screens. */
    public static Bundle getDynamicWithBundle() {
        Bundle bundle = new Bundle();
        try {
            JSONObject list = new JSONObject(JPUrl.getURLList());
            Iterator<String> keys = list.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String url = list.optString(key);
                if (!TextUtils.isEmpty(url)) {
                    bundle.putString(key, url);
                }
            }
        } catch (Exception e) {
            JPLog.e("JPApi", "bad url list: " + e);
        }
        return bundle;
    }
}
