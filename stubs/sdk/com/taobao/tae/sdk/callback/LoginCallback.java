// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.Session;

/** Told how sign-in ended. */
public interface LoginCallback extends FailureCallback {
    void onSuccess(Session session);
}
