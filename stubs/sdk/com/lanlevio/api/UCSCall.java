// Stand-in for the UCS (Yunzhixun) VoIP SDK (not served by any registry): called members only; see README.
package com.lanlevio.api;

import android.content.Context;

import com.lanlevio.listenerInterface.CallStateListener;
import com.reason.UcsReason;

/**
 * Calls. This machine has no VoIP engine: a dial is reported to the listener UCSService.init
 * registered as failed (reason 300211, "voip engine not available"); the speaker switch is the
 * device's.
 */
public class UCSCall {

    /** The reason a dial fails with here. */
    public static final int REASON_NO_ENGINE = 300211;

    private static boolean speakerOn;

    public static void dial(Context context, String clientId, String clientPwd, String calledNumber, String userData) {
        CallStateListener listener = UCSService.getListener();
        if (listener != null) {
            listener.onDialFailed(calledNumber, new UcsReason(REASON_NO_ENGINE).setMsg("voip engine not available"));
        }
    }

    public static boolean getSpeakerphoneOn() {
        return speakerOn;
    }

    public static void setSpeakerphone(boolean on) {
        speakerOn = on;
    }
}
