// Stand-in for the JD Kepler SDK (not served by any registry): called members only; see README.
package com.kepler.jd.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kepler.jd.a.c;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.kepler.jd.sdk.exception.KeplerNoThisCategoryException;

/**
 * JD sign-in and pages (shrunk name of the SDK's API class). No JD account service or JD page
 * can be had here: sign-in answers "cancelled" (authFailed(2)) on the main thread, so no one is
 * signed in (d() is false), and the page calls open nothing and log that.
 */
public class a_2 {

    /** authFailed code: the user cancelled. */
    public static final int AUTH_CANCELLED = 2;
    /** Longest parameter a page accepts. */
    private static final int MAX_PARAM_LENGTH = 4096;

    private static final String TAG = "KeplerApi";
    private static final a_2 INSTANCE = new a_2();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Object token;

    /** The single instance. */
    public static a_2 a() {
        return INSTANCE;
    }

    /** Whether someone is signed in. */
    public boolean d() {
        return token != null;
    }

    /** Signs in: answers through the callback. */
    public void a(Activity activity, final c callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.authFailed(AUTH_CANCELLED);
            }
        });
    }

    /** Signs out. */
    public void a(Context context) {
        token = null;
    }

    /** Opens a JD web page. */
    public void d(String url, String customerInfo) throws KeplerBufferOverflowException {
        notOpened("url", url, customerInfo);
    }

    /** Opens an item's detail page. */
    public void c(String skuId, String customerInfo) throws KeplerBufferOverflowException {
        notOpened("item", skuId, customerInfo);
    }

    /** Opens the cart. */
    public void b(String customerInfo) throws KeplerBufferOverflowException {
        notOpened("cart", "", customerInfo);
    }

    /** Opens a search for the keyword. */
    public void b(String keyword, String customerInfo) throws KeplerBufferOverflowException {
        notOpened("search", keyword, customerInfo);
    }

    /** Opens the order list. */
    public void c(String customerInfo) throws KeplerBufferOverflowException {
        notOpened("orders", "", customerInfo);
    }

    /** Opens a category's list. */
    public void a(String categoryId, String customerInfo)
            throws KeplerBufferOverflowException, KeplerNoThisCategoryException {
        if (categoryId == null || categoryId.trim().isEmpty()) {
            throw new KeplerNoThisCategoryException("no category " + categoryId);
        }
        notOpened("category", categoryId, customerInfo);
    }

    /** Opens the navigation page. */
    public void a(String customerInfo) throws KeplerBufferOverflowException {
        notOpened("navigation", "", customerInfo);
    }

    private void notOpened(String page, String param, String customerInfo) throws KeplerBufferOverflowException {
        int length = (param == null ? 0 : param.length()) + (customerInfo == null ? 0 : customerInfo.length());
        if (length > MAX_PARAM_LENGTH) {
            throw new KeplerBufferOverflowException(page + " parameters longer than " + MAX_PARAM_LENGTH);
        }
        Log.w(TAG, "JD " + page + " page not available: " + param);
    }
}
