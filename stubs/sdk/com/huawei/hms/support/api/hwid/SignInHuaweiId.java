// Stand-in for the Huawei HMS account SDK (not served by any registry): called members only; see README.
package com.huawei.hms.support.api.hwid;

/** A signed-in Huawei ID. */
public class SignInHuaweiId {
    private final String openId;
    private final String accessToken;
    private final String displayName;

    public SignInHuaweiId(String openId, String accessToken, String displayName) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.displayName = displayName;
    }

    public String getOpenId() { return openId; }
    public String getAccessToken() { return accessToken; }
    public String getDisplayName() { return displayName; }
}
