package com.base.http.utils;

import android.app.Activity;

/**
 * Screen set-up that follows setContentView: the keyboard resize fix (KeyboardResizeFix).
 */
public class ActivityUtils {

    public static void init(Activity activity) {
        KeyboardResizeFix.apply(activity);
    }
}
