// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk;

import com.taobao.tae.sdk.model.Session;

/** Told when the user signs in or out. */
public interface SessionListener {
    void onStateChanged(Session session);
}
