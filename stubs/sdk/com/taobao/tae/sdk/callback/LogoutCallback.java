// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.callback;

/** Told how sign-out ended. */
public interface LogoutCallback extends FailureCallback {
    void onSuccess();
}
