/*
 * Exports a constants map to JS built from NetEngine's common and custom params plus goods_utype,
 * uid and app_version. Puts run in order, so a later key overwrites an earlier one; an app_version
 * coming from NetEngine is replaced by AppConfig.versionName. JS sees the values as they were when
 * this map was collected.
 */
package com.pelvolin.rn.util;

import com.base.http.AppEngine;
import com.base.http.PreferenceUtils;
import com.base.ib.network.NetEngine;
import com.base.http.utils.UserPrefs;
import com.base.ib.config.AppConfig;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class JPConstants extends ReactContextBaseJavaModule {

    public JPConstants(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JPConstants";
    }


    @Override
    public Map<String, Object> getConstants() {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.putAll(NetEngine.getCommonParams());
        hashMap.putAll(NetEngine.collectCustomParams());
        // Falls back to an empty string when no goods_utype preference is stored.
        hashMap.put("goods_utype", PreferenceUtils.getStringWithDefault("goods_utype",""));
        hashMap.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        hashMap.put("app_version", AppConfig.versionName);
        return hashMap;
    }
}
