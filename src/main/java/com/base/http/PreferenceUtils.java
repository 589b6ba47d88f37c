/*
 * Stores string, int, long and boolean values in one private SharedPreferences file,
 * "Preferences_File". The file is opened from AppEngine.getApplication() when the class first
 * loads, so the application object must exist before any method here is used. Each save opens an
 * editor, puts one value and calls apply. Each getter without a default uses a fixed fallback:
 * null for strings, -1 for int and long, false for boolean.
 */
package com.base.http;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    private static SharedPreferences preferences = AppEngine.getApplication().getSharedPreferences("Preferences_File", Context.MODE_PRIVATE);

    public static boolean saveString(String key, String valuee) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, valuee);
        // apply updates the in-memory values at once and writes the file in the background. A get
        // right after this sees the new value, even before it reaches disk.
        editor.apply();
        // True regardless of outcome, since apply reports no result; the same holds for the other
        // save methods.
        return true;
    }

    /**
     * 获取string值
     *
     * @param key
     * @return 如果未设置默认当前值返回null
     */
    public static String getString(String key) {
        return getStringWithDefault(key, null);
    }

    /**
     * 获取string值
     *
     * @param key
     * @param defaultValue
     * @return 如果未设置默认当前值返回defaultValue
     */
    public static String getStringWithDefault(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static boolean saveInt(String key, int valuee) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, valuee);
        editor.apply();
        return true;
    }

    /**
     * 获取int值
     *
     * @param key
     * @return 如果未设置默认当前值返回-1
     */
    public static int getInt(String key) {
        // A stored -1 and a missing key both return -1 here. Use getIntWithDefault when -1 is a
        // real value.
        return getIntWithDefault(key, -1);
    }

    /**
     * 获取int值
     *
     * @param key
     * @param defaultValue
     * @return 如果未设置默认当前值返回defaultValue
     */
    public static int getIntWithDefault(String key, int defaultValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // rather than returning the default; the other typed getters behave the same way.
        return preferences.getInt(key, defaultValue);
    }

    public static boolean saveLong(String key, long valuee) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, valuee);
        editor.apply();
        return true;
    }

    /**
     * 获取long值
     *
     * @param key
     * @return 如果未设置默认当前值返回-1L
     */
    public static long getLong(String key) {
        // A stored -1L and a missing key look the same here.
        return getLongWithDefault(key, -1L);
    }

    /**
     * 获取long值
     *
     * @param key
     * @param defaultValue
     * @return 如果未设置默认当前值返回defaultValue
     */
    public static long getLongWithDefault(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public static boolean saveBoolean(String key, boolean valuee) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, valuee);
        editor.apply();
        return true;
    }

    /**
     * 获取boolean值
     *
     * @param key
     * @return 如果未设置默认当前值返回false
     */
    public static boolean getBoolean(String key) {
        // A stored false and a missing key both return false.
        return getBooleanWithDefault(key, false);
    }

    /**
     * 获取boolean值
     *
     * @param key
     * @param defaultValue
     * @return 如果未设置默认当前值返回defaultValue
     */
    public static boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

}
