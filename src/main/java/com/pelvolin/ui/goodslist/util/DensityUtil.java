package com.pelvolin.ui.goodslist.util;

/**
 * Unit conversions for the block views that draw themselves.
 */
public class DensityUtil {

    public static int dip2px(float dp) {
        return DisplayUtils.dp2px(dp);
    }

    public static int dp2px(float dp) {
        return DisplayUtils.dp2px(dp);
    }

    public static int getScreenWidth() {
        return DisplayUtils.getScreenWidth();
    }

    public static int parseColor(String color, int defaultColor) {
        return DisplayUtils.parseColor(color, defaultColor);
    }

    /** The colour, or red when the text is empty or no colour. */
    public static int parseColor(String color) {
        return com.pelvolin.ui.goodslist.helper.GoodsListUtils.parseColorOrRed(color);
    }
}
