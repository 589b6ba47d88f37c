// Stand-in for the QQ open SDK (not served by any registry): called members only; see README.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Reads the signed-in user's QQ profile. No QQ service can be reached here and no one is ever
 * signed in, so the query answers onError (not signed in) on the main thread.
 */
public class UserInfo {

    /** The error code of a query without a valid sign-in. */
    public static final int ERROR_NOT_SIGNED_IN = 100030;

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NOT_SIGNED_IN, "not signed in to QQ", null));
            }
        });
    }
}
