/*
 * Receives vivo push callbacks. A new registration id goes to VivoPushManager, which may store it
 * and then requests a device report, while notification clicks are only logged.
 */
package com.pelvolin.ui.push.receiver;

import android.content.Context;

import com.base.http.LogUtils;
import com.pelvolin.ui.push.manager.VivoPushManager;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {
    public static final String TAG = "VivoPushMessageReceiver";

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        LogUtils.logVerbose(TAG, "onNotificationMessageClicked# msg=" + msg.toString());
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogUtils.logVerbose(TAG, "onReceiveRegId# regId=" + regId);

        // savePushToken does not store an empty id, but it still triggers the device report call.
        VivoPushManager.getInstance().savePushToken(regId);
    }


}
