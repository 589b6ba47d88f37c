package com.base.http.utils;

/**
 * App and screen values under the names some callers use; they are MiscUtils's.
 */
public class AppUtils {

    public static int dip2px(float dp) {
        return MiscUtils.dpToPx(dp);
    }

    public static int getScreenWidth() {
        return MiscUtils.getScreenWidth();
    }

    public static String getPackageName() {
        return MiscUtils.getPackageName2();
    }
}
