/*
 * Wraps MiPush registration, topic and alias calls in one lazily created instance. Every call uses
 * the application context that AppEngine supplies when the class loads. registerPush uses whatever
 * appId and appKey are set at that moment, so init must run first to replace the constructor's
 * defaults.
 */
package com.pelvolin.util;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.xiaomi.mipush.sdk.MiPushClient;

public class JPXMPushManager {

    private static JPXMPushManager mXMPushManager;
    private static Context mContext = AppEngine.getApplication();
    public String appId;
    public String appKey;

    /**
     * Creates the shared instance on first use; later calls return the same one.
     */
    public static JPXMPushManager getInstance() {
        if (mXMPushManager == null) {
            mXMPushManager = new JPXMPushManager();
        }
        return mXMPushManager;
    }

    public JPXMPushManager() {
        appId = "YOUR_MIPUSH_APP_ID"; // Add your AppID here
        appKey = "YOUR_MIPUSH_APP_KEY";      // Add your AppKey here
    }

    public void init(Context context, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void registerPush() {
        MiPushClient.registerPush(mContext, appId, appKey);
    }

    public void unRegisterPush() {
        MiPushClient.unregisterPush(mContext);
    }

    public void setChannelTag() {
        // Subscribes to a topic made of the channel name, a colon and the channel ID, both looked
        // up under these meta keys.
        String umengChannel = Utils.getInstance().getMetaStringValue(mContext, "UMENG_CHANNEL");// 友盟渠道名称
        String umengChannelID = Utils.getInstance().getMetaValue(mContext, "UMENG_CHANNELID");// 友盟渠道ID
        MiPushClient.subscribe(mContext, umengChannel + ":" + umengChannelID, null);
    }

    public void deleteTag(String tag) {
        // Empty or null tags are skipped.
        if (!TextUtils.isEmpty(tag)) {
            MiPushClient.unsubscribe(mContext, tag, null);
        }
    }

    public void setAlias(String alias) {
        // Empty or null aliases are skipped; unSetAlias passes its alias through unchecked.
        if (!TextUtils.isEmpty(alias)) {
            MiPushClient.setAlias(mContext, alias, null);
        }
    }

    public void unSetAlias(String alias) {
        MiPushClient.unsetAlias(mContext, alias, null);
    }


}
