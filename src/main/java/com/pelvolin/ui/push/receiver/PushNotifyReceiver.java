/*
 * Handles taps on the app's own notifications. If a push id is present it reports the open to the
 * server. It then logs a click event with the intent's json extra, opens the push link with its
 * source, and records an analytics event tagged as a self-built push.
 */
package com.pelvolin.ui.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.UrlUtils;
import com.pelvolin.ui.push.manager.NotificationManage;
import com.pelvolin.ui.push.manager.PushManager;

/**
 * 通知栏的广播接收者
 *
 */
public class PushNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            String pushId = intent.getStringExtra("push_id");
            String groupId = intent.getStringExtra("group_id");
            // An empty or missing push id skips only the server report. The link is still opened
            // and both events are still logged.
            if (!TextUtils.isEmpty(pushId)) {
                PushManager.getInstance().openMsg(context, pushId, groupId);
            }
            NotificationManage.log(PushNotifyReceiver.class, "通知被打开push_id=" + pushId + ", group_id=" + groupId);

            String source = intent.getStringExtra("source");
            String action = intent.getStringExtra("push");
            StatistFacade.logEventWithLabel("click_push_notify", intent.getStringExtra("json"));
            // A missing push extra is opened as an empty string, and the source extra is passed
            // through as-is.
            UrlUtils.openUrl(action != null ? action.trim() : "", source);


            // 自建消息
            ZhugeManager.trackEventRaw("厂商推送",
                    ZhugeManager.buildParams(new String[]{
                            "action", action,
                            "消息ID", pushId,
                            "推送渠道", "自建推送",
                            "厂商", DeviceInfo.getInstance().getManufacturer()
                    }));
        }
    }
}
