/*
 * Static wrapper over one private SharedPreferences file, opened when the class is first loaded.
 * Writes use apply, so getInt sees them at once while the disk write happens in the background.
 * getInt returns 0 for an absent key.
 */
package com.pelvolin.rn.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.http.AppEngine;

public class RNVersionPreferences {
    public static final String PREFERENCE_NAME = "RN_version_file";
    /**
     * Initialized with the class, so AppEngine must already hold the application before this class
     * is first used.
     */
    private static SharedPreferences settings = AppEngine.getApplication().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(String key) {
        return settings.getInt(key, 0);
    }
}
