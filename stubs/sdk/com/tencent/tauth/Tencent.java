// Stand-in for the QQ open SDK (not served by any registry): called members only; see README.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

/**
 * The QQ sign-in and share entry. No QQ can run here, so nothing is ever signed in or shared:
 * login and shareToQQ answer onCancel on the main thread, as when the user backs out of QQ. The
 * result-forwarding methods take the results of QQ's request codes and report them cancelled too.
 */
public class Tencent {

    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final int REQUEST_LOGIN = 11101;

    private static final String TAG = "Tencent";
    private static final String[] QQ_PACKAGES = {"com.tencent.mobileqq", "com.tencent.tim"};

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Whether a QQ client that signs in for other apps is on the device. */
    public boolean isSupportSSOLogin(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        for (String pkg : QQ_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next one
            }
        }
        return false;
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /**
     * Starts a sign-in; the listener hears onCancel. Returns 0, the request having been taken.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Log.i(TAG, "QQ sign-in not available here; answered cancelled");
        cancelLater(listener);
        return 0;
    }

    /** Signs out; as no one signs in here, there is nothing to forget. */
    public void logout(Context context) {
    }

    /** Starts a share to QQ or Qzone; the listener hears onCancel. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "QQ share not available here; answered cancelled");
        cancelLater(listener);
    }

    /**
     * Passes on a result that QQ returned to the host activity. Results of QQ's request codes
     * are reported to the listener as cancelled; returns whether the result was QQ's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (!isQQRequest(requestCode)) {
            return false;
        }
        if (listener != null) {
            listener.onCancel();
        }
        return true;
    }

    /** Takes the data of a successful QQ result; nothing was done here, so it reports onCancel. */
    public static void handleResultData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** Result forwarding without a listener: only says whether the result was QQ's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return isQQRequest(requestCode);
    }

    private static boolean isQQRequest(int requestCode) {
        return requestCode == REQUEST_QQ_SHARE || requestCode == REQUEST_QZONE_SHARE || requestCode == REQUEST_LOGIN;
    }

    private static void cancelLater(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
