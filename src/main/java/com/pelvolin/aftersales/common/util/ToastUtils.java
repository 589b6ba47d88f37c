/*
 * Static wrappers that pass a message or string resource to the CustomToastView singleton with a
 * fixed duration: 2000 for the short and plain forms and 3500 for the long form.
 */
package com.pelvolin.aftersales.common.util;

import android.text.TextUtils;
import android.view.View;

import com.pelvolin.view.CustomToastView;

public class ToastUtils {

    public static void show(String msg) {
        showShort(msg);
    }

    public static void show(int resId) {
        showShort(resId);
    }

    public static void showShort(int resId) {
        // A resource id of 0 is dropped without showing anything, as is a null or empty message
        // below. showToast passes its view and duration on without checks.
        if (resId != 0) {
            CustomToastView.getInstance().showToast(resId, 2000);
        }
    }

    public static void showShort(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            CustomToastView.getInstance().showToast(msg, 2000);
        }

    }

    public static void showLong(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            CustomToastView.getInstance().showToast(msg, 3500);
        }
    }

    public static void showToast(View contentView, int duration) {
        CustomToastView.getInstance().showToast(contentView, duration);
    }
}
