package com.lanlevio.tools;

import android.util.Log;

/**
 * The connection layer's log: each line goes to the system log under one tag (or the tag given).
 */
public class CustomLog {

    public static final String TAG = "LANLEVIO";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
