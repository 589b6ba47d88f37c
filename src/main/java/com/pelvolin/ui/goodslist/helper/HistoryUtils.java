/*
 * Keeps one remembered goods id in user preferences: saveHistory overwrites it, storing an empty
 * string for empty input, and containsHistory reports whether a non-empty id matches it.
 */
package com.pelvolin.ui.goodslist.helper;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.utils.UserPrefs;

public class HistoryUtils {

    public static boolean containsHistory(Context ctx, String goodsId) {
        if (TextUtils.isEmpty(goodsId)) {
            return false;
        }

        return goodsId.equals(UserPrefs.getInstance(ctx).getSalesGoodsId());
    }

    public static void saveHistory(Context ctx, String goodsId) {
        if (TextUtils.isEmpty(goodsId)) {
            UserPrefs.getInstance(ctx).setSalesGoodsId("");
        } else {
            UserPrefs.getInstance(ctx).setSalesGoodsId(goodsId);
        }
    }
}
