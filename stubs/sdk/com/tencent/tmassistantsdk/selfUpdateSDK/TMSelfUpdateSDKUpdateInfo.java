// Stand-in for the Tencent app store self-update SDK (not served by any registry): called members only; see README.
package com.tencent.tmassistantsdk.selfUpdateSDK;

/** The outcome of an update check: whether there is a newer version. */
public class TMSelfUpdateSDKUpdateInfo {
    public static final int STATUS_UPDATE = 0;
    public static final int STATUS_NO_UPDATE = 1;

    private final int status;

    public TMSelfUpdateSDKUpdateInfo(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
