/*
 * Gives JavaScript a small key-value store under the name JPNativeCache. Floats and booleans go to
 * a private SharedPreferences file, strings go to CacheManager2, and a key-to-type map, itself
 * kept in CacheManager2, tells getCache where to read. Every key is prefixed with RN before use,
 * so saveFloat("a", 1.5) writes RNa. The constructor loads the type map and wipes the stores when
 * the recorded cache version is older than the app's.
 */
package com.pelvolin.rn.cache;

import android.content.SharedPreferences;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.AccountUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;

/**
 * description: navtive缓存基础API.
 */

public class JPRNCacheModule extends ReactContextBaseJavaModule {
    private final String TAG = "RN";
    private final String TAG_CACHE_TYPE = "rn_cache_types"; // 存放储存类型
    private SharedPreferences sharedPreferences;

    /**
     * Type codes stored in the type map; getCache dispatches on them.
     */
    private final int TYPE_BOOL = 0, TYPE_FLOAT = 1, TYPE_STRING = 2;

    private HashMap<String, Integer> hashMap;

    public JPRNCacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
        sharedPreferences = AppEngine.getApplication().getSharedPreferences("RNCacheSharedPreferences", android.content.Context.MODE_PRIVATE);

        // Loads the key-to-type map persisted by earlier saves. A null result means nothing has
        // been saved yet, so an empty map is used instead.
        hashMap = (HashMap) CacheManager2.get(TAG_CACHE_TYPE);
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }

        int cacheVersionCode = AccountUtil.getCacheVersionCode(); // 数据储存的时候 version 号
        // A version of 0 skips the wipe. Clearing the type map hides every old value, strings
        // included: after a wipe getCache("a") finds no type for RNa and resolves null.
        if (cacheVersionCode != 0 && cacheVersionCode < MiscUtils.getVersionCode()) {
            sharedPreferences.edit().clear().apply();
            hashMap.clear();
            CacheManager2.put(TAG_CACHE_TYPE, hashMap);
        }

    }

    @Override
    public String getName() {
        return "JPNativeCache";
    }

    private void saveToType(String key, int value) {
        // The latest type saved for a key is kept. A later save of the same key under
        // another type replaces it.
        Integer old = hashMap.get(key);
        if (old == null || old != value) {
            hashMap.put(key, value);
            CacheManager2.put(TAG_CACHE_TYPE, hashMap);
        }
    }

    @ReactMethod
    public void saveFloat(String key, float value) {
        // The type is recorded before the value so a later getCache reads from the right store.
        // Saving "a" as a float after saving it as a string switches getCache over to the
        // preferences file.
        saveToType(TAG + key, TYPE_FLOAT);
        sharedPreferences.edit().putFloat(TAG + key, value).apply();
    }

    @ReactMethod
    public void saveBool(String key, boolean value) {
        saveToType(TAG + key, TYPE_BOOL);
        sharedPreferences.edit().putBoolean(TAG + key, value).apply();
    }

    @ReactMethod
    public void saveString(String key, String value) {
        saveToType(TAG + key, TYPE_STRING);
        CacheManager2.put(TAG + key, value);
    }

    @ReactMethod
    public void getCache(String key, Promise promise) {
        try {
            Integer type = hashMap.get(TAG + key);
            if (type == null) {
                promise.resolve(null);
            } else if (type == TYPE_FLOAT) {
                promise.resolve(sharedPreferences.getFloat(TAG + key, 0f));
            } else if (type == TYPE_BOOL) {
                promise.resolve(sharedPreferences.getBoolean(TAG + key, false));
            } else if (type == TYPE_STRING) {
                promise.resolve(CacheManager2.get(TAG + key));
            }
        } catch (Exception e) {
            promise.reject(e);
        }
    }
}
