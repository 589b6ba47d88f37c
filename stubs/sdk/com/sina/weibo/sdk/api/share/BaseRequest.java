// Stand-in for the Weibo SDK (not served by any registry): called members only; see README.
package com.sina.weibo.sdk.api.share;

/**
 * A request to Weibo; the transaction comes back in the response.
 */
public abstract class BaseRequest {
    public String transaction;
}
