// Stand-in for the Xiaomi push SDK (not served by any registry): called members only; see README.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push receivers: reads what the SDK sent (a command result or a message that
 * was passed through, arrived or clicked) and calls the matching method, which the app overrides.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_TYPE = "mipush_type";
    static final String EXTRA_MESSAGE = "mipush_message";
    static final String TYPE_COMMAND = "command";
    static final String TYPE_PASS_THROUGH = "pass_through";
    static final String TYPE_ARRIVED = "arrived";
    static final String TYPE_CLICKED = "clicked";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (message instanceof MiPushMessage) {
            MiPushMessage pushMessage = (MiPushMessage) message;
            if (TYPE_CLICKED.equals(type)) {
                onNotificationMessageClicked(context, pushMessage);
            } else if (TYPE_ARRIVED.equals(type)) {
                onNotificationMessageArrived(context, pushMessage);
            } else {
                onReceivePassThroughMessage(context, pushMessage);
                onReceiveMessage(context, pushMessage);
            }
        }
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
