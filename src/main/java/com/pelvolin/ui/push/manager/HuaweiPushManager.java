/*
 * Wraps the HMSAgent push API behind PushManagerInterface, and every entry point first checks that
 * DeviceInfo reports a Huawei device, doing nothing otherwise. init must run before the other
 * calls: it initializes HMSAgent with the application and turns on both normal and
 * notification-bar messages. connect then links to the service from an Activity and, on a result
 * of 0, requests a token. The token reaches this class only through savePushToken, which stores it
 * in preferences under HUAWEI_PUSH_TOKEN for getPushToken and deleteToken.
 */
package com.pelvolin.ui.push.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.http.utils.DeviceInfo;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public class HuaweiPushManager implements PushManagerInterface {

    public static final String TAG = "HuaweiPushManager";
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    public static final HuaweiPushManager instance = new HuaweiPushManager();
    public static final String HUAWEI_PUSH_TOKEN = "HUAWEI_PUSH_TOKEN";

    public static HuaweiPushManager getInstance() {
        return instance;
    }

    @Override
    public boolean enablePush() {
        return DeviceInfo.getInstance().isHuawei();
    }

    @Override
    public void init() {
        if (!enablePush()) {
            LogUtils.logDebug(TAG, "the phone is not support huawei push");
            return;
        }

        HMSAgent.init(AppEngine.getApplication());
        enableReceiveNormalMsg(true);
        enableReceiveNotifyMsg(true);
    }

    @Override
    public void uninit() {

    }

    // 连接到华为移动服务。
    public void connect(Activity activity) {
        if (!enablePush()) {
            return;
        }

        LogUtils.logWarning(TAG, "connect# start");
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                LogUtils.logWarning(TAG, "connect# end:" + rst);
                if (0 == rst) { // HMS IS CONNECTED。
                    // Only a result code of 0 triggers the token request; any other code is logged
                    // and nothing else happens.
                    getToken();
                }
            }
        });
    }

    // 向华为移动服务请求申请Push服务token。
    public void getToken() {
        if (!enablePush()) {
            return;
        }

        LogUtils.logWarning(TAG, "getToken# start");
        // The handler only logs the result code; no token is stored on this path.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rst) {
                LogUtils.logWarning(TAG, "getToken# end:" + rst);
            }
        });
    }

    // 删除华为终端缓存在华为推送服务的token。
    public void deleteToken() {
        if (!enablePush()) {
            return;
        }

        String token = getPushToken();
        LogUtils.logWarning(TAG, "deleteToken# start:" + token);
        // With no saved token, getPushToken yields its empty default and no delete request is
        // sent.
        if (!TextUtils.isEmpty(token)) {
            HMSAgent.Push.deleteToken(token, new DeleteTokenHandler() {
                @Override
                public void onResult(int rst) {
                    LogUtils.logWarning(TAG, "deleteToken# end:" + rst);
                }
            });
        }
    }

    /**
     * 打开或关闭普通消息展示。
     *
     * @param enable 为true：打开普通消息接收功能。为false：关闭普通消息接收功能
     */
    public void enableReceiveNormalMsg(boolean enable) {
        if (!enablePush()) {
            return;
        }

        LogUtils.logWarning(TAG, "enableReceiveNormalMsg# start:" + enable);
        HMSAgent.Push.enableReceiveNormalMsg(enable, new EnableReceiveNormalMsgHandler() {
            @Override
            public void onResult(int rst) {
                LogUtils.logWarning(TAG, "enableReceiveNormalMsg# end:" + rst);
            }
        });
    }

    /**
     * 打开或关闭通知栏透传消息展示
     *
     * @param enable 为true：打开通知栏透传消息展示功能。为false：关闭通知栏透传消息展示功能。
     */
    public void enableReceiveNotifyMsg(boolean enable) {
        if (!enablePush()) {
            return;
        }

        LogUtils.logWarning(TAG, "enableReceiveNotifyMsg# start:" + enable);
        HMSAgent.Push.enableReceiveNotifyMsg(enable, new EnableReceiveNotifyMsgHandler() {
            @Override
            public void onResult(int rst) {
                LogUtils.logWarning(TAG, "enableReceiveNotifyMsg# end:" + rst);
            }
        });
    }

    @Override
    public String getPushToken() {
        // Returns an empty string rather than null when nothing has been saved.
        return PreferenceUtils.getStringWithDefault(HUAWEI_PUSH_TOKEN, "");
    }

    @Override
    public void savePushToken(String token) {
        String oldToken = getPushToken();
        // Writes only a non-empty token that differs from the stored one, so an empty token never
        // overwrites a saved value.
        if (!TextUtils.isEmpty(token) && !token.equals(oldToken)){
            PreferenceUtils.saveString(HUAWEI_PUSH_TOKEN, token);
        }
        // Runs on every call, including when the token was empty or unchanged and nothing was
        // written.
        PushManager.getInstance().deviceAndroid();
    }
}
