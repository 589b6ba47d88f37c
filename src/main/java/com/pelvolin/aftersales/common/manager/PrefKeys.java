/*
 * Holds constant preference key strings, with the patch-related ones grouped in the nested Patch
 * class; nothing here reads or writes them.
 */
package com.pelvolin.aftersales.common.manager;

public final class PrefKeys {

    public static final String CACHE_VERSION = "CACHE_VERSION";

    public static final class Patch {
        public static final String URL = "PATCH_URL";
        public static final String ENABLE = "PATCH_ENABLE";
        public static final String VERSION = "PATCH_VERSION";
        public static final String APP_VERSION = "PATCH_APP_VERSION";
    }
}
