// Stand-in for the Weibo SDK (not served by any registry): called members only; see README.
package com.sina.weibo.sdk.api.share;

/**
 * Weibo's answer: errCode 0 shared, 1 cancelled, 2 failed, with the request's transaction.
 */
public class BaseResponse {
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    public int errCode;
    public String errMsg;
    public String transaction;

    public BaseResponse() {
    }
}
