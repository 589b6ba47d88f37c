// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.soloader;

import android.content.Context;

/** Loads React Native's native libraries; the stand-in has none, so there is nothing to load. */
public class SoLoader {

    public static void init(Context context, boolean nativeExopackage) {
    }
}
