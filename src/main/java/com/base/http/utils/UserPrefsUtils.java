/*
 * Gives the logged-in user's uid through a lazily created singleton that reads UserPrefs again on
 * each call; the context of the first getInstance call is kept, preferring its application context
 * since the instance lives for the whole process.
 */
package com.base.http.utils;

import android.content.Context;

/**
 * The logged-in user's values, read from UserPrefs.
 */
public class UserPrefsUtils {

    private static UserPrefsUtils instance;

    private final Context context;

    private UserPrefsUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UserPrefsUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UserPrefsUtils(context);
        }
        return instance;
    }

    public String getUid() {
        return UserPrefs.getInstance(context).getUid();
    }
}
