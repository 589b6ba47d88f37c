// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.model;

import com.taobao.tae.sdk.constant.ResultCode;

/** A request's outcome: code, message and data. */
public class Result<T> {
    public int code;
    public String message;
    public T data;

    public static <T> Result<T> result(ResultCode resultCode) {
        Result<T> result = new Result<T>();
        result.code = resultCode.code;
        result.message = resultCode.message;
        return result;
    }
}
