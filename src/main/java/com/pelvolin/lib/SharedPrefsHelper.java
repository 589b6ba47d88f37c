/*
 * Wraps one SharedPreferences file behind static reads and writes. Each call looks the file up
 * again through AppContextHolder's Application, so an Application must be available before the
 * first call. Writes use apply, which updates memory at once and saves to disk in the background
 * without reporting failure. get, getString(key), getOrDefault and put are further names for the
 * string calls.
 */
package com.pelvolin.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences (the file "Preferences_File", which PreferenceUtils also uses) for the
 * modules' code. Getters without a default give null, 0, -1 (long) or false for a missing key.
 */
public class SharedPrefsHelper {

    public static final String PREFS_NAME = "Preferences_File";

    private static SharedPreferences prefs() {
        // MODE_PRIVATE keeps the file to this app. getSharedPreferences returns the same object
        // for the same name, so the repeated lookups share one instance.
        return AppContextHolder.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static String get(String key) {
        return getString(key, null);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static String getOrDefault(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        // As with SharedPreferences, a key stored under another type makes the typed getters throw
        // ClassCastException.
        return prefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        // With -1 as the default, a stored -1 looks the same as a missing key; contains tells them
        // apart.
        return getLong(key, -1L);
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
