// Stand-in for the UCS (Yunzhixun) VoIP SDK (not served by any registry): called members only; see README.
package com.lanlevio.api;

import android.content.Context;

import com.lanlevio.listenerInterface.CallStateListener;

/** The SDK's call engine: init keeps the listener the calls report to, deinit forgets it. */
public class UCSService {

    private static CallStateListener listener;

    public static void init(Context context, boolean debug, CallStateListener callStateListener, String accountSid, String accountToken) {
        listener = callStateListener;
    }

    public static void deinit() {
        listener = null;
    }

    static CallStateListener getListener() {
        return listener;
    }
}
