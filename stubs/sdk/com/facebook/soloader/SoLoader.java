// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.soloader;

import android.content.Context;

/** Loads React Native's native libraries; the stand-in has none to load, so init only records it. */
public class SoLoader {

    private static volatile boolean sInitialized;

    public static void init(Context context, boolean nativeExopackage) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
