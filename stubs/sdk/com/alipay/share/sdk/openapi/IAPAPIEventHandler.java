// Stand-in for the Alipay share SDK (not served by any registry): called members only; see README.
package com.alipay.share.sdk.openapi;

/**
 * Implemented by the app's share entry activity, which passes its intents to IAPApi.handleIntent.
 */
public interface IAPAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
