package com.base.http.utils;

import android.app.Activity;

/**
 * Screen set-up that follows setContentView: the keyboard resize fix (KeyboardResizeFix).
 */
public class ActivityHelper {

    public static void setup(Activity activity) {
        KeyboardResizeFix.apply(activity);
    }
}
