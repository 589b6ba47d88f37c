package com.base.http.utils;

/**
 * Screen sizes under the names some callers use; they are MiscUtils's.
 */
public class Utils {

    public static int dpToPx(float dp) {
        return MiscUtils.dpToPx(dp);
    }

    public static int getScreenShortSide() {
        return MiscUtils.getScreenShortSide();
    }
}
