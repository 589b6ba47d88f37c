package com.pelvolin.lib;

/**
 * The app's preferences under the name some callers use; they are SharedPrefsHelper's.
 */
public class PreferencesUtil {

    public static boolean getBoolean(String key) {
        return SharedPrefsHelper.getBoolean(key);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPrefsHelper.putBoolean(key, value);
    }
}
