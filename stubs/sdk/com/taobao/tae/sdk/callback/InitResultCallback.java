// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.callback;

/** Told whether init worked. */
public interface InitResultCallback extends FailureCallback {
    void onSuccess();
}
