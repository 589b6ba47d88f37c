// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.taobao.tae.sdk.callback.FailureCallback;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.OrderItem;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.List;
import java.util.Map;

/**
 * Taobao sign-in and trade pages. Init has nothing to fetch and succeeds. No Taobao account
 * service or page can be had here: sign-in answers USER_CANCEL, and every page (item, cart,
 * order, promotions) answers PAGE_NOT_AVAILABLE through its callback. Callbacks run on the main
 * thread; an exception a callback throws is logged, not passed on.
 */
public class TaeSDK {

    private static final String TAG = "TaeSDK";
    private static final Session SESSION = new Session();
    private static SessionListener sessionListener;

    public static void asyncInit(Context context, final InitResultCallback callback) {
        b_2.b(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * The same shared Session is returned on every call. Nothing in this stub ever gives it a
     * user, so isLogin stays false and getUserId gives null.
     */
    public static Session getSession() {
        return SESSION;
    }

    public static void setSessionListnener(SessionListener listener) {
        sessionListener = listener;
    }

    public static void showLogin(Activity activity, LoginCallback callback) {
        fail(callback, ResultCode.USER_CANCEL);
    }

    public static void logout(Activity activity, final LogoutCallback callback) {
        // No session is ever signed in here, so wasLoggedIn is always false. The listener set
        // through setSessionListnener is therefore never told of the sign-out, and only the
        // callback's onSuccess runs, posted to the main thread.
        final boolean wasLoggedIn = SESSION.isLogin();
        SESSION.clear();
        b_2.b(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
                if (wasLoggedIn && sessionListener != null) {
                    sessionListener.onStateChanged(SESSION);
                }
            }
        });
    }

    public static void showPage(Activity activity, TradeProcessCallback callback,
                                TaeWebViewUiSettings settings, String url) {
        fail(callback, ResultCode.PAGE_NOT_AVAILABLE);
    }

    public static void showCart(Activity activity, TradeProcessCallback callback) {
        fail(callback, ResultCode.PAGE_NOT_AVAILABLE);
    }

    public static void showOrder(Activity activity, TradeProcessCallback callback, List<OrderItem> items) {
        fail(callback, ResultCode.PAGE_NOT_AVAILABLE);
    }

    public static void showOrderWithSKU(Activity activity, TradeProcessCallback callback, String title,
                                        String openItemId, Map<String, String> params) {
        fail(callback, ResultCode.PAGE_NOT_AVAILABLE);
    }

    public static void addItem2Cart(Activity activity, TradeProcessCallback callback, String title,
                                    String openItemId, Map<String, String> params) {
        fail(callback, ResultCode.PAGE_NOT_AVAILABLE);
    }

    public static void showPromotions(Activity activity, String type, String param, FailureCallback callback) {
        fail(callback, ResultCode.PAGE_NOT_AVAILABLE);
    }

    public static void showItemDetailByItemId(Activity activity, TradeProcessCallback callback,
                                              TaeWebViewUiSettings settings, long itemId, int itemType,
                                              Map<String, String> params) {
        fail(callback, ResultCode.PAGE_NOT_AVAILABLE);
    }

    private static void fail(final FailureCallback callback, final ResultCode code) {
        if (callback == null) {
            return;
        }
        b_2.b(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onFailure(code.code, code.message);
                } catch (RuntimeException e) {
                    Log.w(TAG, "callback failed", e);
                }
            }
        });
    }
}
