/*
 * Extends the Oppo push service so that each of the three processMessage overloads runs the
 * superclass handling first and then logs.
 */
package com.pelvolin.ui.push.receiver;

import android.content.Context;

import com.base.http.LogUtils;
import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.e.a_2;
import com.coloros.mcssdk.e.b;
import com.coloros.mcssdk.e.d;

public class OppoPushService extends PushService {
    public static final String TAG = "OppoPushService";

    @Override
    public void processMessage(Context context, b message) {
        super.processMessage(context, message);
        LogUtils.logVerbose(TAG, "processMessage");
    }

    @Override
    public void processMessage(Context context, a_2 message) {
        super.processMessage(context, message);
        LogUtils.logVerbose(TAG, "processMessage# app content=" + message.a());
    }

    @Override
    public void processMessage(Context context, d message) {
        // This overload passes the application context to the superclass instead of the given
        // context.
        super.processMessage(context.getApplicationContext(), message);
        LogUtils.logVerbose(TAG, "processMessage# spt content=" + message.a());
    }
}
