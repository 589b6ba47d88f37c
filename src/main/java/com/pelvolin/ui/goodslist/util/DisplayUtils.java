package com.pelvolin.ui.goodslist.util;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.base.http.AppEngine;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.BrowseRecordManager;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

/**
 * Screen sizes and unit conversions for the goods list views, from the application's display
 * metrics.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics() {
        return AppEngine.getApplication().getResources().getDisplayMetrics();
    }

    /** dp to whole pixels, rounded. */
    public static int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int toPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    /** sp to pixels, following the user's font scale. */
    public static float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The colour, or defaultColor when the text is empty or no colour. */
    public static int parseColor(String color, int defaultColor) {
        return GoodsListUtils.parseColorOrDefault(color, defaultColor);
    }

    public static boolean isGifUrl(String url) {
        return GoodsListUtils.isGifUrl(url);
    }

    /** The picture scaled to the screen's short edge. */
    public static Bitmap convert(Bitmap bitmap) {
        return GoodsListUtils.scaleBitmapToScreen(bitmap);
    }

    /** Stores the goods in the local browse record. */
    public static void saveBrowseRecord(JPGoodsBean goods) {
        BrowseRecordManager.getInstance().saveBrowseRecord(goods);
    }
}
