/*
 * Static accessors over one private SharedPreferences file named by PREFS_NAME. Each call fetches
 * the file again from the AppEngine application, so nothing is cached here. Writes use apply(),
 * which updates the in-memory values at once and saves to disk in the background, so a read right
 * after a put already sees the new value.
 */
package com.pelvolin.manager.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.http.AppEngine;

/**
 * The app-wide preferences of the older layer, by key. Missing keys give the default passed, or
 * false, 0 and 0L.
 */
public class PreferencesManager {

    /**
     * Public, so other code can open the same file by this name and see the same keys.
     */
    public static final String PREFS_NAME = "Preferences_File";

    private PreferencesManager() {
    }

    /**
     * Every getter and setter goes through here.
     */
    private static SharedPreferences prefs() {
        return AppEngine.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Reading a key that was stored with another type makes SharedPreferences throw a
     * ClassCastException rather than return the default.
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
