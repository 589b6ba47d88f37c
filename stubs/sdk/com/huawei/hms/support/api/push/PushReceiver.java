// Stand-in for the Huawei HMS push SDK (not served by any registry): called members only; see README.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the app's push receiver: reads what the push service sent (a token, a pass-through
 * message, an event or the push state) and calls the matching method, which the app overrides.
 */
public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_EVENT = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "msg_data";
    public static final String EXTRA_EVENT = "event_type";
    public static final String EXTRA_PUSH_STATE = "push_state";

    /** Events a notification reports. */
    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_PUSH_MESSAGE.equals(action)) {
            onPushMsg(context, extras.getByteArray(EXTRA_MESSAGE), extras);
        } else if (ACTION_EVENT.equals(action)) {
            String event = extras.getString(EXTRA_EVENT);
            onEvent(context, event != null ? Event.valueOf(event) : Event.NOTIFICATION_OPENED, extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, extras.getBoolean(EXTRA_PUSH_STATE));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
