// Stand-in for the vivo push SDK (not served by any registry): called members only; see README.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Base of the app's push receiver: reads what the push client sent (the regId, or a clicked
 * notification) and calls the matching method, which the app overrides.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_REG_ID = "com.vivo.pushclient.action.RECEIVE_REGID";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.vivo.pushclient.action.NOTIFICATION_CLICKED";
    public static final String EXTRA_REG_ID = "regId";
    public static final String EXTRA_MESSAGE = "notification_message";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_REG_ID.equals(intent.getAction())) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        } else if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            UPSNotificationMessage message = (UPSNotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
            if (message != null) {
                onNotificationMessageClicked(context, message);
            }
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
