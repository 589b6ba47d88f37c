// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread (shrunk name of the SDK's class). */
public class b_2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs now when on the main thread, else posts it there. */
    public static void a(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** Posts to the main thread, to run after the current work. */
    static void b(Runnable runnable) {
        MAIN.post(runnable);
    }
}
