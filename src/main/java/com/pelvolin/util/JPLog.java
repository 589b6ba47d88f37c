package com.pelvolin.util;

import android.util.Log;

import java.util.List;

/**
 * Log of the older screens. Nothing is written unless isLogable is on (debug builds and the log
 * switch of the configuration turn it on).
 */
public class JPLog {

    public static boolean isLogable = false;

    private static final String DEFAULT_TAG = "JPLog";

    private static String tag(String tag) {
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }

    public static void i(String tag, String msg) {
        if (isLogable) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isLogable) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isLogable) {
            Log.e(tag(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isLogable) {
            Log.e(tag(tag), String.valueOf(msg), tr);
        }
    }

    /** Writes the message under the default tag. */
    public static void print(String msg) {
        if (isLogable) {
            Log.i(DEFAULT_TAG, String.valueOf(msg));
        }
    }

    /** Writes the message followed by one line per item of the list ("null" for no list). */
    public static void infoList(String tag, String msg, List<?> list) {
        if (!isLogable) {
            return;
        }
        if (list == null) {
            Log.i(tag(tag), msg + " null");
            return;
        }
        Log.i(tag(tag), msg + " size=" + list.size());
        for (int i = 0; i < list.size(); i++) {
            Log.i(tag(tag), "[" + i + "] " + list.get(i));
        }
    }
}
