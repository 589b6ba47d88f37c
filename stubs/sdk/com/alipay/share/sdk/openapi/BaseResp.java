// Stand-in for the Alipay share SDK (not served by any registry): called members only; see README.
package com.alipay.share.sdk.openapi;

/**
 * Alipay's answer, handed to IAPAPIEventHandler.onResp: errCode 0 done, -2 cancelled, others
 * failed.
 */
public class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
    public String transaction;
    public int type;

    public BaseResp() {
    }

    public int getType() {
        return type;
    }
}
