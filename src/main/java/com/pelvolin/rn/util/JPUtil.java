/*
 * Bridges a mix of app services to JavaScript as the module JPUtil: closing the current screen,
 * reporting login state and user level, querying the merged network request parameters, toggling
 * swipe-back, saving an image and starting the WeChat binding. statusBarHeight is exported as a
 * constant, which React Native collects once when the module is set up rather than on each JS
 * access.
 */
package com.pelvolin.rn.util;

import android.app.Activity;

import com.base.http.AppEngine;
import com.base.http.ResultCallback2;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.network.NetEngine;
import com.base.http.utils.BitmapUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.personalcenter.manager.UserAccountClickManager;

import java.util.HashMap;
import java.util.Map;

public class JPUtil extends ReactContextBaseJavaModule {

    public JPUtil(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JPUtil";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("statusBarHeight", MiscUtils.getStatusBarHeight());
        return constants;
    }

    /**
     * 关闭RN页面
     */
    @ReactMethod
    public void back() {
        if (getCurrentActivity() != null) {
            getCurrentActivity().finish();
        }
    }

    /**
     * 查时是否登录
     */
    @ReactMethod
    public void checkIsLogin(Callback callback) {
        // Answers through a Callback, which React Native lets a method invoke only once.
        callback.invoke(UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn());
    }

    @ReactMethod
    public void getUserLevel(Promise promise) {
        try {
            promise.resolve(LoginManager.getInstance().getUserLevel());
        } catch (Exception e) {
        }
    }

    /**
     * 是否有特定的网络请求参数
     */
    @ReactMethod
    public void hasParam(String key, Promise promise) {
        // Common params are copied first and custom params second, so a custom value overrides a
        // common one with the same key. The merge is rebuilt on every call.
        Map commonParams = new HashMap<>();
        commonParams.putAll(NetEngine.getCommonParams());
        commonParams.putAll(NetEngine.collectCustomParams());
        try {
            promise.resolve(commonParams.containsKey(key));
        } catch (Exception e) {
        }
    }

    /**
     * 获取特定的网络请求参数
     */
    @ReactMethod
    public void getParam(String key, Promise promise) {
        // Uses the same merge as hasParam; a key that is not present resolves the promise with
        // null.
        Map commonParams = new HashMap<>();
        commonParams.putAll(NetEngine.getCommonParams());
        commonParams.putAll(NetEngine.collectCustomParams());
        try {
            promise.resolve(commonParams.get(key));
        } catch (Exception e) {
        }
    }

    /**
     * 设置滑动关闭是否可用
     */
    @ReactMethod
    public void setSwipeBackEnable(boolean isEnable) {
        Activity currentActivity = getCurrentActivity();
        // Any other activity type ignores the request.
        if (currentActivity != null && currentActivity instanceof SwipeBackActivity) {
            ((SwipeBackActivity) currentActivity).setSwipeBackEnable(isEnable);
        }
    }

    /**
     * 保存图片到相册
     */
    @ReactMethod
    public void savedPhoto(String imgUrl, final Promise promise) {
        // The promise resolves later, from the saveImage callback, with the Boolean that callback
        // receives.
        BitmapUtil.saveImage(imgUrl, new ResultCallback2<Boolean>() {
            @Override
            public void call(Boolean aLong) {
                try {
                    promise.resolve(aLong);
                } catch (Exception e) {
                }
            }
        });
    }

    @ReactMethod
    public void bindWechat() {
        UserAccountClickManager.toWechatOauth(getCurrentActivity());
    }
}
