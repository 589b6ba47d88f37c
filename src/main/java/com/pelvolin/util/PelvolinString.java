/*
 * Exposes one native string getter, loading pelvolin_string when the class initializes.
 */
package com.pelvolin.util;

public class PelvolinString {

    public static native String get();

    static {
        System.loadLibrary("pelvolin_string");
    }
}
