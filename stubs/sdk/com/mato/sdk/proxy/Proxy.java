// Stand-in for the MAA proxy SDK (not served by any registry): called members only; see README.
package com.mato.sdk.proxy;

import android.content.Context;

/**
 * The acceleration proxy. Its engine isn't on this machine, so no proxy ever runs: getAddress is
 * null and callers connect directly; web views are left as they are.
 */
public class Proxy {

    private static boolean started;
    private static boolean webviewSupported;

    public static void start(Context context) {
        started = true;
    }

    public static void stop() {
        started = false;
    }

    /** The running proxy's address, or null when none runs (always, here). */
    public static Address getAddress() {
        return null;
    }

    public static void supportWebview(Context context) {
        webviewSupported = true;
    }

    public static void disableWebview() {
        webviewSupported = false;
    }
}
