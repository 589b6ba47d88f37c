// Stand-in for the Tencent X5 (TBS) web view SDK (not served by any registry): hands on to android.webkit; see README.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * X5 engine set-up. The X5 engine is not on this machine and is not downloaded: pages use the
 * platform web view. initX5Environment reports the core set up and the X5 view not loaded
 * (onViewInitFinished(false)); getTbsVersion is 0 (no X5 core).
 */
public class QbSdk {

    /** When the engine is loaded. */
    public enum WebviewInitType {
        FIRSTUSE_AND_PRELOAD, FIRSTUSE_ONLY
    }

    /** Told when engine set-up is done. */
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private static TbsListener tbsListener;
    private static boolean thirdPartyAppDownload;

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void allowThirdPartyAppDownload(boolean allow) {
        thirdPartyAppDownload = allow;
    }

    public static void initX5Environment(Context context, WebviewInitType type, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }

    public static int getTbsVersion(Context context) {
        return 0;
    }
}
