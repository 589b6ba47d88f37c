/*
 * Module JPThirdSdkUtil gives JavaScript one set of login, logout and open calls that branch on an
 * integer type. Type 1 goes to AlibcLogin and TaokeLoginHelper. Type 2 goes to the a_2 singleton
 * or to an installed-package check followed by a VIEW intent. Results come back by promise, some
 * at once and some from SDK callbacks. Types other than 1 and 2 are ignored by showLogin,
 * logoutSession, openApp and openPage, while isLogin sends every type other than 1 down the second
 * branch.
 */
package com.pelvolin.rn.util;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.ToastUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.pelvolin.ui.taoke.TaokeLoginHelper;
import com.kepler.jd.a.c;
import com.kepler.jd.login.a_2;

public class RNThirdSdkModule extends ReactContextBaseJavaModule {

    public RNThirdSdkModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JPThirdSdkUtil";
    }

    /**
     * 是否登录
     */
    @ReactMethod
    public void isLogin(int type, Promise promise) {
        try {
            promise.resolve(type == 1 ? AlibcLogin.getInstance().isLogin() : a_2.a().d());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示登录界面
     */
    @ReactMethod
    public void showLogin(final int type, final Promise promise) {
        try {
            if (type == 1) {
                TaokeLoginHelper.login(new TaokeLoginHelper.ResultCallback() {
                    @Override
                    protected void onResult(boolean isSuccess) {
                        promise.resolve(isSuccess);
                    }
                });
            } else if (type == 2) {
                // The promise is settled only from this callback: true on authSuccess, and false
                // on authFailed after showing a toast. JS therefore waits until a_2.a().a(...)
                // calls back.
                c loginCallBack = new c() {
                    @Override
                    public void authSuccess(Object o) {
                        promise.resolve(true);
                    }

                    @Override
                    public void authFailed(int status) {
                        String tipMsg = "";
                        switch (status) {
                            case -3002:
                                tipMsg = "";
                                break;
                            case -3001:
                                tipMsg = "";
                                break;
                            case 2:
                                tipMsg = "";
                                break;
                        }
                        ToastUtil.showShortToast(tipMsg);
                        promise.resolve(false);
                    }
                };
                // The current activity and the callback are handed over together; nothing is
                // resolved here.
                a_2.a().a(getCurrentActivity(), loginCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录界面
     */
    @ReactMethod
    public void logoutSession(int type, final Promise promise) {
        try {
            if (type == 1) {
                TaokeLoginHelper.logout2(new TaokeLoginHelper.ResultCallback() {
                    @Override
                    protected void onResult(boolean isSuccess) {
                        promise.resolve(isSuccess);
                    }
                });
            } else if (type == 2) {
                a_2.a().a(getCurrentActivity());
                // Resolves true as soon as the call returns, without waiting for any result from
                // a_2.
                promise.resolve(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void openApp(int type, String url, String id, final Promise promise) {
        try {
            if (type == 1) {
                TaokeLoginHelper.show(getCurrentActivity(), url, id, new TaokeLoginHelper.ResultCallback() {
                    @Override
                    protected void onResult(boolean isSuccess) {
                        promise.resolve(isSuccess);
                    }
                });
            } else if (type == 2) {
                // The promise reports whether this package is installed. The VIEW intent below
                // sets no package, so Android may open the URL in any app that handles it.
                String pkg = "com.jingdong.app.mall";
                if (DeviceInfo.isPackageInstalled(pkg)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    // If there is no current activity, this throws, and the catch below resolves
                    // false.
                    getCurrentActivity().startActivity(intent);
                    promise.resolve(true);
                } else {
                    promise.resolve(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void openPage(int type, String url, int pageType, String title) {
        // Only type 2 is handled. pageType 1 to 7 each select one a_2 call, all given the same
        // trailing string, and any other pageType does nothing.
        if (type == 2) {
            try {
                switch (pageType) {
                    case 1:
                        a_2.a().d(url, "kepler_customer_Info");
                        break;
                    case 2:
                        a_2.a().c(url, "kepler_customer_Info");
                        break;
                    case 3:
                        a_2.a().b("kepler_customer_Info");
                        break;
                    case 4:
                        a_2.a().b(url, "kepler_customer_Info");
                        break;
                    case 5:
                        a_2.a().c("kepler_customer_Info");
                        break;
                    case 6:
                        a_2.a().a(url, "kepler_customer_Info");
                        break;
                    case 7:
                        a_2.a().a("kepler_customer_Info");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
