package com.base.ib.common;

/**
 * Process-wide switches.
 */
public class GlobalFlags {
    /** While set, floating ads and other pop-ups are not shown. */
    public static boolean blockPopup = false;
}
