// Stand-in for the Oppo push SDK (not served by any registry): called members only; see README.
package com.coloros.mcssdk.callback;

/** Told the results of push requests; the app overrides those it needs. */
public class PushAdapter {

    /** Registration result: code 0 with the register id, or an error code. */
    public void onRegister(int code, String registerId) {
    }

    /** Unregistration result: code 0 = done. */
    public void onUnRegister(int code) {
    }
}
