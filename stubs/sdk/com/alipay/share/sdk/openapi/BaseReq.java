// Stand-in for the Alipay share SDK (not served by any registry): called members only; see README.
package com.alipay.share.sdk.openapi;

/**
 * A request to Alipay; the transaction comes back in the response.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
