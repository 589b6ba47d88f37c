/*
 * Wraps MiPushClient calls for registration, tag subscription and alias setting, all using a
 * context captured from AppEngine when the class loads. AppConfig.isDebug chooses the app id and
 * key pair, and registerPush is the call that uses them.
 */
package com.pelvolin.ui.push.manager;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.ib.config.AppConfig;
import com.base.http.utils.ChannelInfo;
import com.base.http.utils.MiscUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class JPXMPushManager {

    private static JPXMPushManager mXMPushManager;
    /**
     * Read once at class initialization, so AppEngine.getApplication must already return the
     * application before this class is first touched.
     */
    private static Context mContext = AppEngine.getApplication();

    public static JPXMPushManager getInstance() {
        if (mXMPushManager == null) {
            mXMPushManager = new JPXMPushManager();
        }
        return mXMPushManager;
    }

    private String getAppId() {
        return AppConfig.isDebug ? "YOUR_XIAOMI_APP_ID_DEBUG" : "YOUR_XIAOMI_APP_ID_RELEASE";
    }

    private String getAppKey() {
        return AppConfig.isDebug ? "YOUR_XIAOMI_APP_KEY_DEBUG" : "YOUR_XIAOMI_APP_KEY_RELEASE";
    }

    // 注册push服务
    public void registerPush() {
        MiPushClient.registerPush(mContext, getAppId(), getAppKey());
    }

    // 注销push服务
    public void unRegisterPush() {
        MiPushClient.unregisterPush(mContext);
    }

    // 订阅"渠道:设备ID"标签
    public void setChannelTag() {
        String chid = ChannelInfo.getChannel();
        String devid = MiscUtils.getDeviceId();
        // Joins the two values with a colon: channel "abc" and device id "123" give the tag
        // "abc:123", and a null part appears as the text "null".
        String channelId = chid + ":" + devid;
        MiPushClient.subscribe(mContext, channelId, null);
    }

    /**
     * 删除标签
     */
    public void deleteTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            MiPushClient.unsubscribe(mContext, tag, null);
        }
    }

    /**
     * 设置别名
     * @param userId 别名
     */
    public void setAlias(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            MiPushClient.setAlias(mContext, userId, null);
        }
    }

    /**
     * 取消别名
     * @param userId 别名
     */
    public void unSetAlias(String userId) {
        // Unlike setAlias and deleteTag, passes the alias on without an emptiness check.
        MiPushClient.unsetAlias(mContext, userId, null);
    }

}
