// Stand-in for the Tencent app store self-update SDK (not served by any registry): called members only; see README.
package com.tencent.tmassistantsdk.selfUpdateSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Updates the app through the app store. The app store can't be reached from here, so every
 * check reports no update (OnCheckNeedUpdateInfo with STATUS_NO_UPDATE), and a download of an
 * update that isn't there reports failure (OnDownloadAppStateChanged STATE_FAILED, ERROR_NO_UPDATE).
 */
public class TMSelfUpdateSDK {

    public static final int STATE_FAILED = 4;
    public static final int ERROR_NO_UPDATE = 1;

    private static final TMSelfUpdateSDK INSTANCE = new TMSelfUpdateSDK();

    private final Handler main = new Handler(Looper.getMainLooper());
    private ITMSelfUpdateSDKListener listener;

    public static TMSelfUpdateSDK getInstance() {
        return INSTANCE;
    }

    public void initTMSelfUpdateSDK(Context context, long appId, String channel, ITMSelfUpdateSDKListener listener) {
        this.listener = listener;
    }

    public void onResume(Context context) {
    }

    public void destroySelfUpdateSDK(ITMSelfUpdateSDKListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** Checks for an update and updates through the app store: reports no update. */
    public void startSaveUpdate(Context context) {
        final ITMSelfUpdateSDKListener current = listener;
        if (current == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                current.OnCheckNeedUpdateInfo(new TMSelfUpdateSDKUpdateInfo(TMSelfUpdateSDKUpdateInfo.STATUS_NO_UPDATE));
            }
        });
    }

    public void downloadGenApk(TMSelfUpdateSDKUpdateInfo info) {
        final ITMSelfUpdateSDKListener current = listener;
        if (current == null || info == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                current.OnDownloadAppStateChanged(STATE_FAILED, ERROR_NO_UPDATE, "no update");
            }
        });
    }
}
