/*
 * Wraps the vivo PushClient behind PushManagerInterface as one shared instance. Every entry point
 * first calls enablePush, which needs both a vivo device and SDK support. init initializes the
 * client and then turns push on, while uninit turns it off. The token comes live from the SDK when
 * push is enabled and from the VIVO_PUSH_TOKEN preference otherwise. savePushToken stores a new
 * non-empty token in that preference and then always calls PushManager.deviceAndroid.
 */
package com.pelvolin.ui.push.manager;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.http.utils.DeviceInfo;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

/**
 * vivo推送管理类
 *
 */
public class VivoPushManager implements PushManagerInterface {
    public static final String TAG = "VivoPushManager";

    public static final String VIVO_PUSH_TOKEN = "VIVO_PUSH_TOKEN";

    /**
     * Created eagerly at class load. The class keeps no fields of its own, so every call reads its
     * state from PushClient or from preferences.
     */
    public static final VivoPushManager instance = new VivoPushManager();

    public static VivoPushManager getInstance() {
        return instance;
    }

    @Override
    public boolean enablePush() {
        // 1.非Vivo设备返回false
        // 2.不支持push时返回false
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        // The && short-circuits, so the SDK is never queried on a non-vivo device.
        return deviceInfo.isVivo()
                && PushClient.getInstance(AppEngine.getApplication()).isSupport();
    }

    @Override
    public void init() {
        if (!enablePush()) {
            LogUtils.logDebug(TAG, "the phone is not support vivo push");
            return;
        }

        // initialize runs before turnOnPush. The early return above means neither of them runs on
        // an unsupported phone.
        PushClient.getInstance(AppEngine.getApplication()).initialize();
        turnOnPush();
    }

    @Override
    public void uninit() {
        if(enablePush()){
            turnOffPush();
        }
    }

    @Override
    public String getPushToken() {
        String pushToken = "";
        if (enablePush()) {
            pushToken = PushClient.getInstance(AppEngine.getApplication()).getRegId();
        } else {
            // On an unsupported phone this returns the last stored token, or an empty string if
            // none was ever saved.
            pushToken = PreferenceUtils.getStringWithDefault(VIVO_PUSH_TOKEN, "");
        }
        return pushToken;
    }

    @Override
    public void savePushToken(String pushToken) {
        // The new token is compared against getPushToken. On a supported phone that returns the
        // SDK's live registration id, not the stored value, so a token equal to the live id is not
        // written.
        String oriPushToken = getPushToken();
        if (!TextUtils.isEmpty(pushToken) && !pushToken.equals(oriPushToken)) {
            PreferenceUtils.saveString(VIVO_PUSH_TOKEN, pushToken);
        }

        // This runs even when the token was empty or unchanged, so every registration callback
        // leads to a device report call.
        PushManager.getInstance().deviceAndroid();
    }

    /**
     * 打开推送
     */
    public void turnOnPush() {
        LogUtils.logVerbose(TAG, "turnOnPush# start");
        PushClient.getInstance(AppEngine.getApplication()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                LogUtils.logVerbose(TAG, "turnOnPush# end:" + state);
            }
        });
    }

    /**
     * 关闭推送功能
     */
    public void turnOffPush() {
        LogUtils.logVerbose(TAG, "turnOffPush# start");
        PushClient.getInstance(AppEngine.getApplication()).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                LogUtils.logVerbose(TAG, "turnOffPush# end:" + state);
            }
        });
    }

}
