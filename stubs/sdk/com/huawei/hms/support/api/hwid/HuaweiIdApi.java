// Stand-in for the Huawei HMS account SDK (not served by any registry): called members only; see README.
package com.huawei.hms.support.api.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

/** Huawei ID sign-in requests. */
public interface HuaweiIdApi {
    PendingResult<SignInResult> signIn(Activity activity, HuaweiApiClient client);

    SignInResult getSignInResultFromIntent(Intent data);
}
