// Stand-in for the WeChat open SDK (not served by any registry): called members only; see README.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Whether the WeChat app is on this device. */
    boolean isWXAppInstalled();

    /** Whether the installed WeChat takes this SDK's requests. */
    boolean isWXAppSupportAPI();

    /** The API level of the installed WeChat, 0 without one. */
    int getWXAppSupportAPI();

    /**
     * Hands the request to WeChat. Its answer reaches the app's entry activity, which passes the
     * intent to {@link #handleIntent}. False when WeChat is missing or the request is incomplete.
     */
    boolean sendReq(BaseReq req);

    /** Calls the handler with the response the intent carries; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Releases this handle; it sends nothing afterwards. */
    void detach();
}
