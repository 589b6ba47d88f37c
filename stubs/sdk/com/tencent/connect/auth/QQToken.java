// Stand-in for the QQ open SDK (not served by any registry): called members only; see README.
package com.tencent.connect.auth;

/**
 * The app's QQ id and the user's sign-in. No sign-in ever completes here, so no token is held.
 */
public class QQToken {
    private final String mAppId;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    /** Whether a user is signed in: never, here. */
    public boolean isSessionValid() {
        return false;
    }
}
