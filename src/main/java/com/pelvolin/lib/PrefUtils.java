package com.pelvolin.lib;

/**
 * The app's preferences under the name some callers use; they are SharedPrefsHelper's.
 */
public class PrefUtils {

    public static String getString(String key, String defaultValue) {
        return SharedPrefsHelper.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPrefsHelper.putString(key, value);
    }
}
