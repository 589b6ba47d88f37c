package com.pelvolin.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the local-notification alarms that JPNotification sets: hands the alarm's extras
 * ("tag", "s_uid", "content", "starttime") on to JPNotiService, which shows the notification.
 */
public class JPNotiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, JPNotiService.class);
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        context.startService(service);
    }
}
