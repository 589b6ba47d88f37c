// Stand-in for the Getui push SDK (not served by any registry): called members only; see README.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * The app's push intent service: PushManager starts it with an int "action" and its data, and
 * this base class hands each one to the matching callback.
 */
public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int action = intent.getIntExtra("action", 0);
        switch (action) {
            case PushManager.ACTION_GIVE_PAYLOAD:
                onReceiveMessageData(this, (GTTransmitMessage) intent.getSerializableExtra("transmit_msg"));
                break;
            case PushManager.ACTION_GET_CLIENTID:
                onReceiveClientId(this, intent.getStringExtra("clientid"));
                break;
            case PushManager.ACTION_ONLINE_STATE:
                onReceiveOnlineState(this, intent.getBooleanExtra("onlineState", false));
                break;
            case PushManager.ACTION_SERVICE_PID:
                onReceiveServicePid(this, intent.getIntExtra("pid", 0));
                break;
            case 0:
                break;
            default:
                GTCmdMessage cmd = (GTCmdMessage) intent.getSerializableExtra("cmd_msg");
                if (cmd != null) {
                    onReceiveCommandResult(this, cmd);
                } else {
                    GTNotificationMessage notification =
                            (GTNotificationMessage) intent.getSerializableExtra("notification_msg");
                    if (notification != null && intent.getBooleanExtra("clicked", false)) {
                        onNotificationMessageClicked(this, notification);
                    } else if (notification != null) {
                        onNotificationMessageArrived(this, notification);
                    }
                }
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
