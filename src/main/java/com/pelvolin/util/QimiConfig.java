/*
 * Maps a key to a URL. It prefers entries parsed from the JSON text stored under "qimi_config" and
 * falls back to a built-in table. Both maps are filled once in the static initializer when the
 * class loads and are only read after that. Changes to the stored JSON are therefore not seen
 * until the process restarts.
 */
package com.pelvolin.util;

import android.text.TextUtils;

import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class QimiConfig {

    private static final String TAG = "QimiConfig";

    private static final Map<String, String> mDynamicURLMap = new HashMap<String, String>();
    private static final Map<String, String> mStaticURLMap = new HashMap<String, String>();


    public static final String MY_PINTUAN = "my_pintuan";

    static {
        mDynamicURLMap.clear();
        mStaticURLMap.clear();
        initDynamicConfig();
        // This is the only built-in entry. A dynamic entry with the same key takes priority in
        // getURL.
        mStaticURLMap.put(MY_PINTUAN, "qimi://shopapp?type=77&needlogin=1&content={\"title\":\"商城拼团\",\"version\":\"1000\",\"module\":\"OrderList\",\"params\":{\"text\":\"正在加载数据\"}}");
    }


    /**
     * Keys whose value is empty are skipped, so they fall through to the static table. If the
     * stored text cannot be parsed, an error is logged and no dynamic URLs are used.
     */
    private static void initDynamicConfig() {
        String json = SharedPrefsHelper.getString("qimi_config");
        try {
            JSONObject jo = new JSONObject(json);
            Iterator<String> iterator = jo.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jo.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    mDynamicURLMap.put(key, value);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "qimi_config parse error:can't use dynamicURL");
        }
    }


    /**
     * Looks up the dynamic map first, then the static one. It returns "" rather than null when
     * neither map has the key, so callers should test for emptiness.
     */
    public static String getURL(String key) {
        String url = mDynamicURLMap.get(key);
        if (url != null) {
            Logger.info(TAG, "getURL# mDynamicURLMap:" + url);
        } else {
            url = mStaticURLMap.get(key);
            if (url != null) {
                Logger.info(TAG, "getURL# mStaticURLMap:" + url);
            } else {
                url = "";
            }
        }
        return url;
    }

}
