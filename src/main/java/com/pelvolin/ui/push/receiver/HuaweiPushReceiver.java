/*
 * Receives HMS push callbacks. A new token goes to HuaweiPushManager to be saved, and each
 * pass-through message becomes a local notification. The payload is decoded as UTF-8 JSON, and its
 * title, content and push fields fill an HttpPushMessage. If decoding or parsing fails, a generic
 * notification with the app name and a fixed link is shown instead, so the message is still
 * surfaced.
 */
package com.pelvolin.ui.push.receiver;

import android.content.Context;
import android.os.Bundle;

import com.base.http.LogUtils;
import com.huawei.hms.support.api.push.PushReceiver;
import com.pelvolin.ui.R;
import com.pelvolin.ui.push.bean.HttpPushMessage;
import com.pelvolin.ui.push.manager.HuaweiPushManager;
import com.pelvolin.ui.push.manager.PushMultiStyle;

import org.json.JSONObject;

/**
 * 华为推送广播接收者
 *
 */
public class HuaweiPushReceiver extends PushReceiver {
    public static final String TAG = "HuaweiPushReceiver";

    @Override
    public void onToken(Context context, String tokenIn, Bundle bundle) {
        LogUtils.logVerbose(TAG, "onToken# tokenIn=" + tokenIn);

        // Hands the token straight to the manager, which decides whether it needs storing.
        HuaweiPushManager.getInstance().savePushToken(tokenIn);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msgBytes, Bundle bundle) {
        LogUtils.logVerbose(TAG, "onPushMsg is called.");
        try {
            String msg = new String(msgBytes, "UTF-8");
            LogUtils.logVerbose(TAG, "onPushMsg# msg=" + msg);

            JSONObject jsonObject = new JSONObject(msg);

            HttpPushMessage message = new HttpPushMessage(null);
            message.setTitle(jsonObject.optString("title"));
            message.setContent(jsonObject.optString("content"));
            // The push field carries the link the notification opens. Missing keys become empty
            // strings through optString rather than throwing.
            message.setCustom_property(jsonObject.optString("push"));

            new PushMultiStyle(context).showNotificaiton(message);
        } catch (Exception e) {
            LogUtils.logDebug(TAG, "onPushMsg# msg format error!");

            // The fallback path builds its own message, so it does not depend on any part of the
            // failed payload.
            HttpPushMessage message = new HttpPushMessage(null);
            message.setTitle(context.getResources().getString(R.string.app_name));
            message.setContent("你有一条新消息！");
            message.setCustom_property("qimi://pelvolin?type=33");

            new PushMultiStyle(context).showNotificaiton(message);
        }
        // Returns false on both paths, after the notification has been shown.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {
        LogUtils.logVerbose(TAG, "onEvent# event=" + event + ", bundle=" + bundle);
        // Calls the superclass after logging so its own event handling still runs.
        super.onEvent(context, event, bundle);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        LogUtils.logVerbose(TAG, "onPushState# pushState=" + pushState);
    }
}
