/*
 * Logs the action of each broadcast it receives and does nothing else, scheduling no alarms.
 */
package com.pelvolin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvolin.util.JPLog;

/**
 * 开机广播接收器，目前只记录收到的Action
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 从Intent中获得Action
        String action = intent.getAction();
        JPLog.d("", "notify action =" + action);
    }

}
