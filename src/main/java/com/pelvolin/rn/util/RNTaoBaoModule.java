/*
 * Exposes login-state, login, logout and app-opening calls to JavaScript, each answering with a
 * boolean through a promise. Login state comes straight from AlibcLogin. The other calls resolve
 * later, when TaokeLoginHelper invokes its ResultCallback. The try-wrapped methods resolve false
 * if the call throws.
 */
package com.pelvolin.rn.util;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.pelvolin.ui.taoke.TaokeLoginHelper;

public class RNTaoBaoModule extends ReactContextBaseJavaModule {

    public RNTaoBaoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "";
    }

    @ReactMethod
    public void isTBLogin(Promise promise) {
        try {
            promise.resolve(AlibcLogin.getInstance().isLogin());
        } catch (Exception e) {
            e.printStackTrace();
            // Resolving false on a throw keeps JS from waiting on a promise that would never
            // settle.
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void openTBApp(String linkUrl, final Promise promise) {
        // Unlike the other methods here, this one has no catch, so its promise is settled only
        // through onResult.
        TaokeLoginHelper.show(getCurrentActivity(), linkUrl, "", new TaokeLoginHelper.ResultCallback() {
            @Override
            protected void onResult(boolean isSuccess) {
                promise.resolve(isSuccess);
            }
        });
    }

    @ReactMethod
    public void showTBLogin(final Promise promise) {
        try {
            TaokeLoginHelper.login(new TaokeLoginHelper.ResultCallback() {
                @Override
                protected void onResult(boolean isSuccess) {
                    promise.resolve(isSuccess);
                }
            });
        } catch (Exception e) {
            // Resolving on failure means the JS side always gets an answer, even when the login
            // call throws before any callback.
            promise.resolve(false);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void logoutTBSession(final Promise promise) {
        try {
            TaokeLoginHelper.logout2(new TaokeLoginHelper.ResultCallback() {
                @Override
                protected void onResult(boolean isSuccess) {
                    promise.resolve(isSuccess);
                }
            });
        } catch (Exception e) {
            promise.resolve(false);
            e.printStackTrace();
        }
    }
}
