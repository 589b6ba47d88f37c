// Stand-in for the Xiaomi account OAuth SDK (not served by any registry): called members only; see README.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;

/**
 * Xiaomi account sign-in. No Xiaomi account service runs on this machine, so the sign-in ends as
 * cancelled (getResult throws OperationCanceledException), and open API calls, which need a
 * signed-in token, fail with XMAuthericationException.
 */
public class XiaomiOAuthorize {

    private long appId;
    private String redirectUrl;
    private int[] scopes;
    private boolean keepCookies;
    private boolean noMiui;
    private boolean skipConfirm;

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scopes) {
        this.scopes = scopes;
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        this.keepCookies = keepCookies;
        return this;
    }

    public XiaomiOAuthorize setNoMiui(boolean noMiui) {
        this.noMiui = noMiui;
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) {
        this.skipConfirm = skipConfirm;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
            @Override
            public XiaomiOAuthResults getResult() throws OperationCanceledException {
                throw new OperationCanceledException("Xiaomi account sign-in cancelled (app " + appId + ")");
            }
        };
    }

    public XiaomiOAuthFuture<String> callOpenApi(Context context, final long appId, final String path,
                                                 final String accessToken, String macKey, String macAlgorithm) {
        return new XiaomiOAuthFuture<String>() {
            @Override
            public String getResult() throws XMAuthericationException {
                throw new XMAuthericationException("not signed in: " + path + " (app " + appId + ")");
            }
        };
    }
}
