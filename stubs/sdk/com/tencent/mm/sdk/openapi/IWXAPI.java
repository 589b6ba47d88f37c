// Stand-in for the older WeChat SDK (com.tencent.mm.sdk, not served by any registry): called members only; see README.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    /**
     * Hands the request to WeChat; the answer reaches the app's WXEntryActivity as an answer of
     * the current SDK (com.tencent.mm.opensdk). False when WeChat is missing or the request is
     * incomplete or of a kind this SDK does not send.
     */
    boolean sendReq(BaseReq req);
}
