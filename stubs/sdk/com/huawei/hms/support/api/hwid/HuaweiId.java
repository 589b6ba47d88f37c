// Stand-in for the Huawei HMS account SDK (not served by any registry): called members only; see README.
package com.huawei.hms.support.api.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.auth.Scope;

/**
 * Huawei ID sign-in. No Huawei account service runs on this machine: every sign-in answers
 * "cancelled" (status 2003) through the callback, so no one is signed in.
 */
public final class HuaweiId {

    public static final Api<HuaweiIdSignInOptions> SIGN_IN_API = new Api<HuaweiIdSignInOptions>("HuaweiID.API");

    public static final Scope HUAEWEIID_BASE_SCOPE = new Scope("https://www.huawei.com/auth/account/base.profile");

    public static final HuaweiIdApi HuaweiIdApi = new HuaweiIdApi() {
        @Override
        public PendingResult<SignInResult> signIn(Activity activity, HuaweiApiClient client) {
            return new PendingResult<SignInResult>(cancelled());
        }

        @Override
        public SignInResult getSignInResultFromIntent(Intent data) {
            return cancelled();
        }
    };

    private HuaweiId() {
    }

    private static SignInResult cancelled() {
        return new SignInResult(new Status(SignInResult.STATUS_SIGN_IN_CANCELLED), null, null);
    }
}
