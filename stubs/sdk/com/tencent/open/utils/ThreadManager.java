// Stand-in for the QQ open SDK (not served by any registry): called members only; see README.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

    private static Handler mainHandler;

    /** A handler on the main thread, for callbacks that must reach the UI. */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
