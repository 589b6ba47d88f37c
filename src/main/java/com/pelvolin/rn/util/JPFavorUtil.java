/*
 * Stores favourite item IDs for JS in UserPrefs, in two lists: type "1" goods and type "2" taoke
 * goods. The methods without a type always use type "1". Stored lists are comma-separated strings;
 * add and taoke removal test membership by searching ",id," inside the stored string with a comma
 * prepended. Any other type value is ignored; getFavorIdsWithType then leaves the promise
 * unresolved.
 */
package com.pelvolin.rn.util;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.utils.UserPrefs;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class JPFavorUtil extends ReactContextBaseJavaModule {
    public JPFavorUtil(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JPFavorUtil";
    }

    /**
     * Type codes sent from JS: "1" for goods favourites, "2" for taoke favourites.
     */
    private static final String GOODS_TYPE = "1";
    private static final String TAOKE_TYPE = "2";

    @ReactMethod
    public void addFavorId(String id) {
        addFavorIdWithType(GOODS_TYPE, id);
    }

    @ReactMethod
    public void removeFavorId(String id) {
        removeFavorIdWithType(GOODS_TYPE, id);
    }

    @ReactMethod
    public void getFavorIds(final Promise promise) {
        getFavorIdsWithType(GOODS_TYPE, promise);
    }

    /**
     * 添加收藏
     *
     * @param type type=1 商品收藏，type=2 淘客商品收藏
     * @param id id
     */
    @ReactMethod
    public void addFavorIdWithType(String type, String id) {
        LogUtils.logVerbose("", "addFavorIdWithType# type=" + type + ", id=" + id);
        UserPrefs userPrefs = UserPrefs.getInstance(AppEngine.getApplication());
        if (TAOKE_TYPE.equals(type)) {
            // Example: stored "12,34," becomes ",12,34,", which contains ",34," but not ",3,", so
            // an id counts as present only when a comma follows it in the stored string; an
            // already present id is not added again.
            if (!("," + userPrefs.getGoodsCodeFavorTk()).contains("," + id + ",")) {
                userPrefs.addGoodsCodeFavorTk(id);
            }
        } else if (GOODS_TYPE.equals(type)) {
            if (!("," + userPrefs.getGoodsCodeFavor()).contains("," + id + ",")) {
                userPrefs.addGoodsCodeFavor(id);
            }
        }
    }

    /**
     * 取消收藏
     *
     * @param type type=1 商品收藏，type=2 淘客商品收藏
     * @param id id
     */
    @ReactMethod
    public void removeFavorIdWithType(String type, String id) {
        LogUtils.logVerbose("", "removeFavorIdWithType# type=" + type + ", id=" + id);
        UserPrefs userPrefs = UserPrefs.getInstance(AppEngine.getApplication());
        if (TAOKE_TYPE.equals(type)) {
            if (("," + userPrefs.getGoodsCodeFavorTk()).contains("," + id + ",")) {
                userPrefs.removeGoodsCodeFavorTk(id);
            }
        } else if (GOODS_TYPE.equals(type)) {
            // The goods branch tests with a plain substring contains(id), unlike the
            // comma-delimited test in the taoke branch.
            if (userPrefs.getGoodsCodeFavor().contains(id)) {
                userPrefs.removeGoodsCodeFavor(id);
            }
        }
    }

    /**
     * 获取收藏id列表
     *
     * @param type type=1 商品收藏，type=2 淘客商品收藏
     */
    @ReactMethod
    public void getFavorIdsWithType(String type, Promise promise) {
        UserPrefs userPrefs = UserPrefs.getInstance(AppEngine.getApplication());
        try {
            if (TAOKE_TYPE.equals(type)) {
                LogUtils.logVerbose("", "getFavorIdWithType# type=" + type
                        + ", ids=" + userPrefs.getGoodsCodeFavorTk());
                // Resolves the raw stored comma string, not an array; JS splits it.
                promise.resolve(userPrefs.getGoodsCodeFavorTk());
            } else if (GOODS_TYPE.equals(type)) {
                LogUtils.logVerbose("", "getFavorIdWithType# type=" + type
                        + ", ids=" + userPrefs.getGoodsCodeFavor());
                promise.resolve(userPrefs.getGoodsCodeFavor());
            }
        } catch (Exception e) {
            // ignore
        }
    }

}
