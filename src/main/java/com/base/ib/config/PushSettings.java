package com.base.ib.config;

/**
 * Push state of the running app.
 */
public class PushSettings {
    /** The user allows push messages (settings screen switch). */
    public static boolean enabled = true;
    /** Push registration was started once in this process. */
    public static boolean pushInitialized = false;
}
