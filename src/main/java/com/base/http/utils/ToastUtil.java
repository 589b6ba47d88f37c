/*
 * Thin wrappers over the CustomToast singleton. A text toast is skipped when the text is null or
 * empty, and a resource toast when the id is 0. Short toasts last 2000 ms and long ones 3500 ms.
 * Several methods are aliases for the same two calls.
 */
package com.base.http.utils;

import android.text.TextUtils;
import android.view.View;

import com.base.ib.view.CustomToast;

public class ToastUtil {

    public static void showToast(String s) {
        showShortToast(s);
    }
    public static void showToastRes(int resId) {
        if(resId != 0) {
            CustomToast.getInstance().show(resId,2000);
        }
    }

    public static void showShortToast(String s) {
        if(!TextUtils.isEmpty(s)) {
            CustomToast.getInstance().show(s,2000);
        }
    }

    public static void showLongToast(String s) {
        if(!TextUtils.isEmpty(s)) {
            CustomToast.getInstance().show(s,3500);
        }
    }


    /**
     * The view and duration are passed on unchecked, with no null or zero guard.
     */
    public static void showToastView(View view, int duration) {
            CustomToast.getInstance().show(view,duration);
    }

    public static void showText(String s) {
        showShortToast(s);
    }

    public static void showResToast(int resId) {
        showToastRes(resId);
    }

    public static void showTextRes(int resId) {
        showToastRes(resId);
    }

}
