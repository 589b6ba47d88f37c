// Stand-in for the WeChat open SDK (not served by any registry): called members only; see README.
package com.tencent.mm.opensdk.modelbase;

/**
 * A request sent to WeChat. The transaction comes back unchanged in the response.
 */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    /** Whether the request has what WeChat needs; the default asks nothing more. */
    public boolean checkArgs() {
        return true;
    }

}
