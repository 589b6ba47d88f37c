// Stand-in for the UCS (Yunzhixun) VoIP SDK (not served by any registry): called members only; see README.
package com.lanlevio.listenerInterface;

import com.reason.UcsReason;

/** The state of a call placed through UCSCall. */
public interface CallStateListener {

    void onDialFailed(String callId, UcsReason reason);

    void onHangUp(String callId, UcsReason reason);

    void onAlerting(String callId);

    void onAnswer(String callId);

    void onDTMF(int dtmf);
}
