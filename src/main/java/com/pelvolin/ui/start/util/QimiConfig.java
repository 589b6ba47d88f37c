package com.pelvolin.ui.start.util;

import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class QimiConfig {

    private static final String TAG = "QimiConfig";

    /**
     * Keys and links read from the stored JSON; an entry here overrides the built-in link for the
     * same key.
     */
    private static final Map<String, String> mDynamicURLMap = new HashMap<String, String>();
    private static final Map<String, String> mStaticURLMap = new HashMap<String, String>();

    public static final String MY_PINTUAN = "my_pintuan";
    public static final String MY_FAVORITE = "my_favorite";
    public static final String MY_BROWSE = "my_browse";
    public static final String MY_COUPONS = "my_coupons";

    static {
        mDynamicURLMap.clear();
        mStaticURLMap.clear();
        initDynamicConfig();
        //我的拼团
        mStaticURLMap.put(MY_PINTUAN, "qimi://shop.example?type=77&needlogin=1&content={\"title\":\"好物拼团\",\"version\":\"1000\",\"module\":\"OrderList\",\"params\":{\"text\":\"正在加载数据\"}}");
        //收藏·足迹
        mStaticURLMap.put(MY_FAVORITE, "qimi://shop.example?type=77&needlogin=1&content={\"title\": \"收藏·足迹\",\"module\": \"JKYFavoritesFootprints\",\"version\":\"1001\",\"params\":{}}");
        //浏览记录
        mStaticURLMap.put(MY_BROWSE, "qimi://shop.example?type=77&needlogin=1&content={\"title\": \"浏览记录\", \"version\": \"1005\", \"module\": \"JKYFootprintsIndex\"}");
        //优惠券
        mStaticURLMap.put(MY_COUPONS, "qimi://shop.example?type=77&needlogin=1&content={\"title\": \"优惠券\",\"module\": \"JKYMyCouponsIndex\",\"version\":\"1003\",\"params\":{}}");
    }

    private static void initDynamicConfig() {
        String jsonString = PreferenceUtils.getString("qimi_config");
        try {
            // If the stored string is missing or is not a JSON object, the constructor throws and
            // the catch leaves the dynamic map empty, so only the built-in links apply.
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into text. Empty values are dropped so they
                // cannot hide a built-in link for the same key.
                String value = jsonObject.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    mDynamicURLMap.put(key, value);
                }
            }
        } catch (Exception e) {
            LogUtils.logDebug(TAG, "qimi_config parse error:can't use dynamicURL");
        }
    }

    public static String getURL(String key) {
        String url = mDynamicURLMap.get(key);
        if (url != null) {
            LogUtils.logVerbose(TAG, "getURL# mDynamicURLMap:" + url);
        } else {
            url = mStaticURLMap.get(key);
            if (url != null) {
                LogUtils.logVerbose(TAG, "getURL# mStaticURLMap:" + url);
            } else {
                // Unknown keys give an empty string rather than null, so callers get a non-null
                // result.
                url = "";
            }
        }
        return url;
    }
}
