/*
 * Shows short and long Android toasts requested from JS through ToastUtil. Both methods post the
 * work to the UI thread, since React methods are invoked on the native modules thread rather than
 * the main thread.
 */
package com.pelvolin.rn.toast;

import com.base.http.utils.ToastUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

public class JPToast extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "JPToast";

    public JPToast(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @ReactMethod
    public void show(final String message) {
        // The message is captured as final so the posted Runnable can show it later on the UI
        // thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShortToast(message);
            }
        });
    }

    @ReactMethod
    public void showLong(final String message) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLongToast(message);
            }
        });
    }

}
