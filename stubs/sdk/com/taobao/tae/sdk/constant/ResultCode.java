// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.constant;

/** A result's code and message. */
public class ResultCode {
    public static final ResultCode SUCCESS = new ResultCode(100, "SUCCESS");
    public static final ResultCode USER_CANCEL = new ResultCode(10003, "USER_CANCEL");
    public static final ResultCode PAGE_NOT_AVAILABLE = new ResultCode(10004, "PAGE_NOT_AVAILABLE");
    public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(10005, "QUERY_ORDER_RESULT_EXCEPTION");

    public final int code;
    public final String message;

    public ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
