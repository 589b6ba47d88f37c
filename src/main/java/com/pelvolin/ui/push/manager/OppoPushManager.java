/*
 * Implements the shared push-manager interface with the mcssdk PushManager. enablePush gates every
 * SDK call on the device's maker and on the SDK reporting support. init registers asynchronously,
 * and the onRegister callback stores the register id through savePushToken, which then asks
 * PushManager to report the device. getPushToken reads the stored id and returns "" until one is
 * saved; uninit unregisters without clearing that stored id.
 */
package com.pelvolin.ui.push.manager;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.http.utils.DeviceInfo;
import com.coloros.mcssdk.callback.PushAdapter;

/**
 * oppo推送管理类: registers with the maker's push service on Oppo devices and keeps the register
 * id in preferences under OPPO_PUSH_TOKEN.
 */
public class OppoPushManager implements PushManagerInterface {
    public static final String TAG = "OppoPushManager";

    /**
     * Preference key under which savePushToken writes the register id and getPushToken reads it.
     */
    public static final String OPPO_PUSH_TOKEN = "OPPO_PUSH_TOKEN";

    private static final String APP_KEY = "YOUR_OPPO_APP_KEY";
    private static final String APP_SECRET = "YOUR_OPPO_APP_SECRET";

    /**
     * This is an eager singleton, created when the class loads; getInstance only returns it.
     */
    public static final OppoPushManager instance = new OppoPushManager();

    public static OppoPushManager getInstance() {
        return instance;
    }

    @Override
    public boolean enablePush() {
        // 非Oppo设备或不支持push时返回false
        return DeviceInfo.getInstance().isOppo()
                && com.coloros.mcssdk.PushManager.isSupportPush(AppEngine.getApplication());
    }

    @Override
    public void init() {
        // On unsupported devices init returns silently, so NotificationManage can call it on every
        // device.
        if (!enablePush()) {
            LogUtils.logDebug(TAG, "the phone is not support oppo push");
            return;
        }
        com.coloros.mcssdk.PushManager.getInstance().register(AppEngine.getApplication(), APP_KEY, APP_SECRET,
                new PushAdapter() {
                    @Override
                    public void onRegister(int code, String registerId) {
                        LogUtils.logVerbose(TAG, "onRegister# code=" + code + ", registerId=" + registerId);
                        // Only code 0 saves the id; any other code leaves the stored token as it
                        // was.
                        if (code == 0) {
                            savePushToken(registerId);
                        }
                    }
                });
    }

    @Override
    public void uninit() {
        if (enablePush()) {
            com.coloros.mcssdk.PushManager.getInstance().unRegister();
        }
    }

    @Override
    public String getPushToken() {
        // The "" default lets callers such as getPushToken in NotificationManage fall back to the
        // client id.
        return PreferenceUtils.getStringWithDefault(OPPO_PUSH_TOKEN, "");
    }

    @Override
    public void savePushToken(String token) {
        String oldToken = getPushToken();
        // The id is written only when it is non-empty and differs, so an empty id never erases a
        // saved one.
        if (!TextUtils.isEmpty(token) && !token.equals(oldToken)) {
            PreferenceUtils.saveString(OPPO_PUSH_TOKEN, token);
        }
        // The device report runs on every call, including when the token was empty or unchanged.
        PushManager.getInstance().deviceAndroid();
    }
}
