// Stand-in for the Huawei HMS account SDK (not served by any registry): called members only; see README.
package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

/**
 * The result of a sign-in: success with the signed-in ID, or a status code (2001 = sign in to
 * the account first, 2002 = authorise first, both with the Intent to start; 2003 = cancelled).
 */
public class SignInResult extends Result {
    public static final int STATUS_SIGN_IN_UNLOGIN = 2001;
    public static final int STATUS_SIGN_IN_AUTH = 2002;
    public static final int STATUS_SIGN_IN_CANCELLED = 2003;

    private final SignInHuaweiId signInHuaweiId;
    private final Intent data;

    public SignInResult(Status status, SignInHuaweiId signInHuaweiId, Intent data) {
        super(status);
        this.signInHuaweiId = signInHuaweiId;
        this.data = data;
    }

    public boolean isSuccess() {
        return getStatus().isSuccess() && signInHuaweiId != null;
    }

    public SignInHuaweiId getSignInHuaweiId() {
        return signInHuaweiId;
    }

    public Intent getData() {
        return data;
    }
}
