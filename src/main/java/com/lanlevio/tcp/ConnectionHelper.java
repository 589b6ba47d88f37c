package com.lanlevio.tcp;

import android.content.Context;
import android.content.Intent;

import com.lanlevio.tcp.packet.PacketDfineAction;

/**
 * Starts a new login of the connection with the stored account: the login broadcast reaches the
 * connection service, which logs in again.
 */
public class ConnectionHelper {

    private static Context context;

    /** The context the broadcasts go out from (the connection service sets it). */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void reconnect() {
        if (context == null) {
            return;
        }
        context.sendBroadcast(new Intent(PacketDfineAction.INTENT_ACTION_LOGIN).setPackage(context.getPackageName()));
    }
}
