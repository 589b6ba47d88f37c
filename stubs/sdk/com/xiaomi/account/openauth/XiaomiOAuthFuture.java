// Stand-in for the Xiaomi account OAuth SDK (not served by any registry): called members only; see README.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

/** The outcome of a sign-in or open API call; getResult blocks until it is known. */
public interface XiaomiOAuthFuture<V> {
    V getResult() throws OperationCanceledException, IOException, XMAuthericationException;
}
