/*
 * Bridges calls from web page script to native code: each @JavascriptInterface method here can be
 * invoked by the page once an instance is registered on a WebView. Most of these methods log the
 * call and then forward it to the one OnJsListener set through setOnJsListener. Until that
 * listener is set nothing is forwarded, and the listener-backed methods that return a value answer
 * with defaults: true for the share and pay-check calls, and an empty string for the cookie. The
 * login-state checks ask the login libraries directly instead of the listener. The int-coded
 * showLogin, logoutSession, openApp and openPage calls pick a listener method by numeric code.
 */
package com.pelvolin.ui.webview.manager;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.base.http.LogUtils;
import com.kepler.jd.login.a_2;

/**
 * Calls from page script arrive on the WebView's bridge thread rather than the main thread, so the
 * listener receives them off the UI thread.
 */
public class JavascriptInterface {
    private static final String TAG = "JavascriptInterface";
    /**
     * Stays null until setOnJsListener is called; every forwarding method null-checks it, so calls
     * made before then are dropped or answered with a default.
     */
    private OnJsListener mJsListener;

    /**
     * Replaces any earlier listener; passing null switches forwarding off again.
     */
    public void setOnJsListener(OnJsListener listener) {
        mJsListener = listener;
    }

    /**
     * JS中调起目标页面
     */
    @android.webkit.JavascriptInterface
    public void swithToNativeIntent(String url) {
        LogUtils.logVerbose(TAG, "swithToNativeIntent# url=" + url);
        if (mJsListener != null) {
            mJsListener.swithToNativeIntent(url);
        }
    }

    /**
     * 查看钱包密码
     */
    @android.webkit.JavascriptInterface
    public void appJpPursePwdView(String type) {
        LogUtils.logVerbose(TAG, "appJpPursePwdView# type=" + type);
        if (mJsListener != null) {
            mJsListener.appJpPursePwdView(type);
        }
    }

    /**
     * 检查钱包密码
     */
    @android.webkit.JavascriptInterface
    public boolean appJpPayCheck(String string) {
        // Forwards without logging; with no listener the check answers true.
        if (mJsListener != null) {
            return mJsListener.appJpPayCheck(string);
        } else {
            return true;
        }
    }

    /**
     * 授权支付
     */
    @android.webkit.JavascriptInterface
    public void appJpPayCall(String orderid, String gtype, String orderType) {
        // Not logged; orderType lands in the listener's third parameter, which is named gtype2
        // there.
        if (mJsListener != null) {
            mJsListener.appJpPayCall(orderid, gtype, orderType);
        }

    }

    /**
     * The four setShareContent overloads differ only in how many trailing arguments they take, and
     * the bridge matches a page call to one of them by name and argument count. Each forwards to
     * the single seven-argument listener method and passes null for the arguments it lacks. For
     * example, this four-argument form sends platforms, wxImgUrl and shareDescription as null.
     */
    @android.webkit.JavascriptInterface
    public boolean setShareContent(String shareUrl, String title, String content, String shareImgUrl) {
        LogUtils.logVerbose(TAG, "setShareContent# shareurl=" + shareUrl + ", title=" + title +
                ", content=" + content + ", imgUrl=" + shareImgUrl);
        if (mJsListener != null) {
            return mJsListener.setShareContent(shareUrl, title,
                    content, shareImgUrl, null, null, null);
        } else {
            // Answers true when no listener is set, as the other share overloads and
            // setShareContentObj also do.
            return true;
        }
    }

    @android.webkit.JavascriptInterface
    public boolean setShareContent(String shareUrl, String title, String content, String shareImgUrl, String platforms) {
        LogUtils.logVerbose(TAG, "setShareContent# shareurl=" + shareUrl + ", title=" + title +
                ", content=" + content + ", imgUrl=" + shareImgUrl + ", platforms=" + platforms);
        if (mJsListener != null) {
            return mJsListener.setShareContent(shareUrl, title,
                    content, shareImgUrl, platforms, null, null);
        } else {
            return true;
        }
    }

    @android.webkit.JavascriptInterface
    public boolean setShareContent(String shareUrl, String title, String content, String shareImgUrl, String platforms, String wxImgUrl) {
        LogUtils.logVerbose(TAG, "setShareContent# shareurl=" + shareUrl + ", title=" + title +
                ", content=" + content + ", imgUrl=" + shareImgUrl + ", platforms=" + platforms + ", wxImgUrl = " + wxImgUrl);
        if (mJsListener != null) {
            return mJsListener.setShareContent(shareUrl, title,
                    content, shareImgUrl, platforms, wxImgUrl, null);
        } else {
            return true;
        }
    }

    @android.webkit.JavascriptInterface
    public boolean setShareContent(String shareUrl, String title, String content, String shareImgUrl,
                                   String platforms, String wxImgUrl, String shareDescription) {
        LogUtils.logVerbose(TAG, "setShareContent# shareurl=" + shareUrl + ", title=" + title +
                ", content=" + content + ", imgUrl=" + shareImgUrl + ", platforms=" + platforms + ", wxImgUrl = " + wxImgUrl + ", shareDescription=" + shareDescription);
        if (mJsListener != null) {
            return mJsListener.setShareContent(shareUrl, title,
                    content, shareImgUrl, platforms, wxImgUrl, shareDescription);
        } else {
            return true;
        }
    }

    /**
     * Takes the share data as one JSON string instead of positional arguments; the string is
     * handed to the listener unparsed.
     */
    @android.webkit.JavascriptInterface
    public boolean setShareContentObj(String json) {
        LogUtils.logVerbose(TAG, "setShareContentObj# json=" + json);
        if (mJsListener != null) {
            return mJsListener.setShareContentObj(json);
        } else {
            return true;
        }
    }

    @android.webkit.JavascriptInterface
    public void setSlidingFocus(boolean focusable) {
        LogUtils.logVerbose(TAG, "setSlidingFocus# focusable=" + focusable);
        if (mJsListener != null) {
            mJsListener.setSlidingFocus(focusable);
        }
    }

    /**
     * 分享是否显示
     */
    @android.webkit.JavascriptInterface
    public void setShareBtnVisible(boolean isVisible) {
        LogUtils.logVerbose(TAG, "setShareBtnVisible# isVisible=" + isVisible);
        if (mJsListener != null) {
            mJsListener.setShareBtnVisible(isVisible);
        }
    }

    /**
     * @param refresh true是开启下拉刷新，false是关闭
     *
     */
    @android.webkit.JavascriptInterface
    public void setPullToRefreshEnable(boolean refresh) {
        LogUtils.logVerbose(TAG, "setPullToRefreshEnable# refresh=" + refresh);
        if (mJsListener != null) {
            mJsListener.setPullToRefreshEnable(refresh);
        }
    }

    /**
     * 设置title是否可见
     */
    @android.webkit.JavascriptInterface
    public void setNavVisible(boolean isVisible) {
        LogUtils.logVerbose(TAG, "setNavVisible# isVisible=" + isVisible);
        if (mJsListener != null) {
            mJsListener.setNavVisible(isVisible);
        }
    }


    /**
     * 关闭当前WebActivity
     */
    @android.webkit.JavascriptInterface
    public void closeWindow() {
        LogUtils.logVerbose(TAG, "closeWindow is called.");
        if (mJsListener != null) {
            mJsListener.closeWindow();
        }
    }

    /**
     * 获取COOKIE
     */
    @android.webkit.JavascriptInterface
    public String getCookie() {
        // Starts as an empty string so the page gets "" rather than null when no listener is set;
        // with a listener, its return value is passed back unchanged.
        String cookie = "";
        if (mJsListener != null) {
            cookie = mJsListener.getCookie();
        }
        LogUtils.logVerbose(TAG, "getCookie is called.");
        return cookie;
    }

    @android.webkit.JavascriptInterface
    public void fullScreen() {
        LogUtils.logVerbose(TAG, "fullScreen is called.");
    }

    @android.webkit.JavascriptInterface
    public void setTouch(boolean bool) {
        LogUtils.logVerbose(TAG, "setTouch is called. bool=" + bool);
    }

    /**
     * 设置WebActivity属性
     *
     * @param jsonStr String类型的json
     */
    @android.webkit.JavascriptInterface
    public void setWebConfig(String jsonStr) {
        LogUtils.logVerbose(TAG, "setWebConfig jsonStr=" + jsonStr);
        if (mJsListener != null) {
            // The page-facing name setWebConfig maps to the listener's initWebConfig, and the JSON
            // string is forwarded as is.
            mJsListener.initWebConfig(jsonStr);
        }
    }

    /**
     * 设置右侧按钮和点击事件
     */
    @android.webkit.JavascriptInterface
    public void setNavRightBtn(String jsonStr) {
        LogUtils.logVerbose(TAG, "setNavRightBtn is called. jsonStr=" + jsonStr);
        if (mJsListener != null) {
            mJsListener.setNavRightBtn(jsonStr);
        }
    }
    @android.webkit.JavascriptInterface
    public void appJpUploadPicCall() {
        LogUtils.logVerbose(TAG, "appJpUploadPicCall is called. ");
        if (mJsListener != null) {
            mJsListener.appJpUploadPicCall();
        }
    }

    @android.webkit.JavascriptInterface
    public void addLocalNotification(String jsonStr) {
        LogUtils.logVerbose(TAG, "addLocalNotification is called. ");
        if (mJsListener != null) {
            mJsListener.addLocalNotification(jsonStr);
        }
    }

    /**
     * Asks AlibcLogin directly, so it answers even without a listener; it gives the same result as
     * isLogin(1).
     */
    @android.webkit.JavascriptInterface
    public boolean isTBLogin() {
        LogUtils.logVerbose(TAG, "isTBLogin is called. ");
        return AlibcLogin.getInstance().isLogin();
    }

    @android.webkit.JavascriptInterface
    public void showTBLogin(String jsonStr) {
        LogUtils.logVerbose(TAG, "showTBLogin is called. ");
        if (mJsListener != null) {
            mJsListener.showTBLogin(jsonStr);
        }
    }

    @android.webkit.JavascriptInterface
    public void logoutTBSession() {
        LogUtils.logVerbose(TAG, "logoutTBSession is called. ");
        if (mJsListener != null) {
            mJsListener.logoutTBSession();
        }
    }

    @android.webkit.JavascriptInterface
    public void openTBApp(String url) {
        LogUtils.logVerbose(TAG, "openTaoBao is called. ");
        if (mJsListener != null) {
            // This one-argument page call carries no order type, so null is passed for it; openApp
            // with code 1 is the route that supplies one.
            mJsListener.openTBApp(url, null);
        }
    }

    /**
     * @param type  1:淘宝   2:京东
     */
    @android.webkit.JavascriptInterface
    public boolean isLogin(int type) {
        // Code 1 asks AlibcLogin and code 2 returns a_2.a().d(); any other code returns false.
        // Like isTBLogin, this method does not use the listener.
        if (type == 1) {
            return AlibcLogin.getInstance().isLogin();
        } else if (type == 2) {
            return a_2.a().d();
        }
        return false;
    }

    /**
     * Uses the same codes as isLogin: 1 goes to showTBLogin and 2 to showJDLogin. Any other code,
     * or a missing listener, does nothing.
     */
    @android.webkit.JavascriptInterface
    public void showLogin(int type, String jsonStr) {
        if (mJsListener != null) {
            if (type == 1) {
                mJsListener.showTBLogin(jsonStr);
            } else if (type == 2) {
                mJsListener.showJDLogin(jsonStr);
            }
        }
    }

    /**
     * Code 1 ends the TB session and code 2 the JD session through the listener; other codes are
     * ignored.
     */
    @android.webkit.JavascriptInterface
    public void logoutSession(int type) {
        if (mJsListener != null) {
            if (type == 1) {
                mJsListener.logoutTBSession();
            } else if (type == 2) {
                mJsListener.logoutJDSession();
            }
        }
    }

    /**
     * For code 1, opentype becomes openTBApp's url and orderType is passed along. For code 2, only
     * opentype reaches openJDApp and orderType is dropped.
     */
    @android.webkit.JavascriptInterface
    public void openApp(int type, String opentype, String orderType) {
        if (mJsListener != null) {
            if (type == 1) {
                mJsListener.openTBApp(opentype, orderType);
            } else if (type == 2) {
                mJsListener.openJDApp(opentype);
            }
        }
    }

    /**
     * Acts only when openType is 2, then dispatches on page: 1 link page, 2 sku page, 3 order
     * page, 4 search, 5 shopping cart, 6 category list, 7 navigation. Pages 3, 5 and 7 ignore uri,
     * and any other page value does nothing.
     */
    @android.webkit.JavascriptInterface
    public void openPage(int openType, String uri, int page, String opentype) {
        if (mJsListener != null && openType == 2) {
            switch (page) {
                case 1:
                    mJsListener.openJDPage(uri);
                    break;
                case 2:
                    mJsListener.openJDSkuPage(uri);
                    break;
                case 3:
                    mJsListener.openJDOrderPage();
                    break;
                case 4:
                    mJsListener.openJDSearchPage(uri);
                    break;
                case 5:
                    mJsListener.openJDShoppingCartPage();
                    break;
                case 6:
                    mJsListener.openJDCategoryListPage(uri);
                    break;
                case 7:
                    mJsListener.openJDNavigationPage();
                    break;
            }
        }
    }

    /**
     * 回调接口
     */
    public interface OnJsListener {
        /**
         * Each callback here is invoked by the matching forwarding method above, on the WebView
         * bridge thread.
         */
        void addLocalNotification(String json);

        void appJpUploadPicCall();

        /**
         * JS中调起目标页面
         */
        void swithToNativeIntent(String url);

        /**
         * 查看钱包密码
         */
        void appJpPursePwdView(String type);

        /**
         * 检查钱包密码
         */
        boolean appJpPayCheck(String orderId);

        /**
         * 授权支付
         */
        void appJpPayCall(String orderid, String gtype1, String gtype2);

        /**
         * Single target for all four setShareContent overloads. Arguments the page left out arrive
         * as null, so platforms, wxImgUrl and shareDescription may each be null here.
         */
        boolean setShareContent(String shareurl, String title, String content, String imgurl, String platforms, String wxImgUrl, String shareDescription);

        boolean setShareContentObj(String json);

        void setSlidingFocus(boolean focusable);

        /**
         * 是否显示分享按钮
         */
        void setShareBtnVisible(boolean isVisible);

        void setPullToRefreshEnable(boolean refresh);

        /**
         * 是否显示标题栏设置
         */
        void setNavVisible(boolean isVisible);

        /**
         * 关闭WebActivity
         */
        void closeWindow();

        /**
         * 获取cookie
         */
        String getCookie();

        /**
         * 初始化WebActivity
         */
        void initWebConfig(String jsonStr);

        /**
         * 初始化标题栏按钮
         */
        void setNavRightBtn(String jsonStr);

        void logoutTBSession();

        void showTBLogin(String jsonStr);

        void showJDLogin(String jsonStr);

        /**
         * orderType is null when reached through openTBApp(String), and is the page's value when
         * reached through openApp with code 1.
         */
        void openTBApp(String url, String orderType);

        void openJDApp(String url);

        void logoutJDSession();

        void openJDPage(String link);

        /**
         * skuid receives the uri argument of openPage when page is 2.
         */
        void openJDSkuPage(String skuid);

        void openJDOrderPage();

        void openJDSearchPage(String url);

        void openJDShoppingCartPage();

        /**
         * categoryId receives the uri argument of openPage when page is 6.
         */
        void openJDCategoryListPage(String categoryId);

        void openJDNavigationPage();
    }
}
