// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.callback;

/** Told that a request failed, with its code and message. */
public interface FailureCallback {
    void onFailure(int code, String msg);
}
