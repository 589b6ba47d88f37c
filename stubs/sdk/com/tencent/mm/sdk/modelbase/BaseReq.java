// Stand-in for the older WeChat SDK (com.tencent.mm.sdk, not served by any registry): called members only; see README.
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent to WeChat through the older SDK. The transaction comes back in the response.
 */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }
}
