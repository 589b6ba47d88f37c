// Stand-in for the Weibo SDK (not served by any registry): called members only; see README.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Weibo sign-in. No Weibo can run here, so no one is ever signed in: authorize answers onCancel
 * on the main thread, as when the user backs out.
 */
public class SsoHandler {

    /** The request code of Weibo's authorization activity. */
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final AuthInfo mAuthInfo;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mAuthInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        mListener = listener;
        Log.i("SsoHandler", "Weibo sign-in for " + (mAuthInfo == null ? null : mAuthInfo.getAppKey())
                + " not available here; answered cancelled");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
    }

    /**
     * Passes on a result the host activity got. A result of Weibo's authorization request is
     * reported to the listener as cancelled; others are not Weibo's and are left alone.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SSO_AUTH && mListener != null) {
            mListener.onCancel();
        }
    }
}
