package com.base.http.utils;

/**
 * Short toasts under the name some callers use; they are ToastUtil's.
 */
public class ToastUtils {

    public static void showToast(String text) {
        ToastUtil.showShortToast(text);
    }
}
