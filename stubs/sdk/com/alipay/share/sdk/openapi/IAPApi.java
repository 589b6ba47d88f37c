// Stand-in for the Alipay share SDK (not served by any registry): called members only; see README.
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public interface IAPApi {
    /** Whether the Alipay app is on this device. */
    boolean isZFBAppInstalled();

    /** Whether the installed Alipay takes share requests. */
    boolean isZFBSupportAPI();

    /**
     * Hands the request to Alipay; its answer reaches the app's ShareEntryActivity, which passes
     * the intent to {@link #handleIntent}. False when Alipay is missing or the request incomplete.
     */
    boolean sendReq(BaseReq req);

    /** Calls the handler with the answer the intent carries; false when it carries none. */
    boolean handleIntent(Intent intent, IAPAPIEventHandler handler);
}
