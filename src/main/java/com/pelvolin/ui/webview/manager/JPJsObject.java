/*
 * Exposes native shopping, payment, sharing, login and window actions to JavaScript running in a
 * WebView. Most methods log their arguments and forward them to the presenter given at
 * construction. When that presenter is null, calls do nothing or return a fixed default: true for
 * most booleans, false for hasAppCommonJs, and "" for appCommonJs. Methods that take an int
 * platform route 1 to the Taobao-named presenter methods and 2 to the JD-named ones, and ignore
 * any other value. Android calls these methods on a WebView background thread, not the main
 * thread.
 */
package com.pelvolin.ui.webview.manager;

import android.webkit.JavascriptInterface;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.base.http.LogUtils;
import com.base.ib.webview.core.JsObjectBridge;

public class JPJsObject extends JsObjectBridge {
    private final static String TAG = "JPJsObject";
    /**
     * The same presenter is also passed to the superclass. A null value turns each forwarding
     * method below into a no-op or a default return.
     */
    private JPWebPresenter mPresenter;

    public JPJsObject(JPWebPresenter presenter) {
        // The base bridge gets the presenter first, so inherited handlers and these overrides act
        // on one shared presenter.
        super(presenter);
        mPresenter = presenter;
    }

    //钱包支付密码页面js接口
    @JavascriptInterface
    public void appJpPursePwdView(String type){
        LogUtils.logVerbose(TAG, "appJpPursePwdView# type=" + type);
        if(mPresenter != null){
            mPresenter.appJpPursePwdView(type);
        }
    }
    //支付前检查js接口，没有presenter时返回true
    @JavascriptInterface
    public boolean appJpPayCheck(String payType){
        LogUtils.logVerbose(TAG, "appJpPayCheck# pay_type=" + payType);
        if(mPresenter != null){
            return mPresenter.appJpPayCheck(payType);
        }
        // With no presenter the pre-payment check passes, so the page carries on as if payment
        // were allowed.
        return true;
    }
    //wap调用支付js接口
    @JavascriptInterface
    public void appJpPayCall(String payType, String pageFrom, String content){
        LogUtils.logVerbose(TAG, "appJpPayCheck# pay_type=" + payType + ", page_from=" + pageFrom + ", content=" + content);
        if(mPresenter != null){
            mPresenter.appJpPayCall(payType, pageFrom, content);
        }
    }
    //设置分享内容
    @JavascriptInterface
    public boolean setShareContent(String shareUrl, String title, String content, String imgUrl){
        LogUtils.logVerbose(TAG, "setShareContent# shareurl=" + shareUrl + ", title=" + title + ", content=" + content + ", imgUrl=" + imgUrl);
        if(mPresenter != null){
            // Each setShareContent overload funnels into the presenter's seven-argument method and
            // fills the missing trailing arguments with null. For example, the five-argument form
            // passes platforms and nulls wxImgUrl and shareDescription.
            return mPresenter.setShareContent(shareUrl, title, content, imgUrl, null, null, null);
        }
        return true;
    }

    //设置分享内容(带分享平台)
    @JavascriptInterface
    public boolean setShareContent(String shareUrl, String title, String content, String imgUrl, String platforms){
        LogUtils.logVerbose(TAG, "setShareContent# shareurl=" + shareUrl + ", title=" + title + ", content=" + content + ", imgUrl=" + imgUrl + ", platforms=" + platforms);
        if(mPresenter != null){
            return mPresenter.setShareContent(shareUrl, title, content, imgUrl, platforms, null, null);
        }
        return true;
    }

    //设置分享内容(带分享平台和微信分享图片)
    @JavascriptInterface
    public boolean setShareContent(String shareUrl, String title, String content, String imgUrl, String platforms, String wxImgUrl){
        LogUtils.logVerbose(TAG, "setShareContent# shareurl=" + shareUrl + ", title=" + title + ", content=" + content + ", imgUrl=" + imgUrl + ", platforms=" + platforms + ", wxImgUrl = " + wxImgUrl);
        if(mPresenter != null){
            return mPresenter.setShareContent(shareUrl, title, content, imgUrl, platforms, wxImgUrl,null);
        }
        return true;
    }

    /**
     * The widest overload, which passes all seven values through unchanged.
     */
    @JavascriptInterface
    public boolean setShareContent(String shareUrl, String title, String content, String imgUrl, String platforms, String wxImgUrl, String shareDescription){
        LogUtils.logVerbose(TAG, "setShareContent# shareurl=" + shareUrl + ", title=" + title + ", content=" + content + ", imgUrl=" + imgUrl + ", platforms=" + platforms + ", wxImgUrl = " + wxImgUrl + ", shareDescription=" + shareDescription);
        if(mPresenter != null){
            return mPresenter.setShareContent(shareUrl, title, content, imgUrl, platforms, wxImgUrl, shareDescription);
        }
        return true;
    }
    /**
     * 通过JSON字符串设置分享内容
     *
     * @param jsonObj ShareContent数据对象
     * @return 没有presenter时返回true
     */
    @JavascriptInterface
    public boolean setShareContentObj(String jsonObj){
        LogUtils.logVerbose(TAG, "setShareContentObj# json=" + jsonObj);
        if(mPresenter != null){
            return mPresenter.setShareContentObj(jsonObj);
        }
        return true;
    }
    //设置标题栏上分享按钮是否可见
    @Override
    @JavascriptInterface
    public void setShareBtnVisible(boolean visible) {
        // The base bridge's handling runs first, then the presenter's, so both see the visibility
        // change.
        super.setShareBtnVisible(visible);
        if(mPresenter != null){
            mPresenter.setShareBtnVisible(visible);
        }
    }


  /*
    * 设置webview的配置信息
    * */
    @JavascriptInterface
    public void setWebConfig(String jsonStr){
        LogUtils.logVerbose(TAG,"setWebConfig jsonStr="+jsonStr);
        if(mPresenter != null){
            // The raw JSON text is handed over as is; the presenter method does any parsing.
            mPresenter.initWebConfig(jsonStr);
        }
    }
    /*
    * 设置右边按钮
    * */
    @Override
    @JavascriptInterface
    public void setNavRightBtn(String jsonStr){
        LogUtils.logVerbose(TAG,"setNavRightBtn is called. jsonStr="+jsonStr);
        if(mPresenter != null){
            mPresenter.setNavRightBtn(jsonStr);
        }
    }

    //wap调用上传图片js接口
    @JavascriptInterface
    public void appJpUploadPicCall(){
        LogUtils.logVerbose(TAG, "appJpUploadPicCall is called. ");
        if(mPresenter != null){
            mPresenter.appJpUploadPicCall();
        }
    }

    //wap调用添加本地通知js接口
    @JavascriptInterface
    public void addLocalNotification(String jsonStr){
        LogUtils.logVerbose(TAG, "addLocalNotification is called. ");
        if(mPresenter != null){
            mPresenter.addLocalNotification(jsonStr);
        }
    }

    @JavascriptInterface
    public boolean isTBLogin() {
        LogUtils.logVerbose(TAG, "isTBLogin is called. ");
        // Reads the AlibcLogin singleton directly rather than going through the presenter, so it
        // answers even when no presenter is set.
        return AlibcLogin.getInstance().isLogin();
    }

    @JavascriptInterface
    public void showTBLogin(String callbackParams) {
        LogUtils.logVerbose(TAG, "showTBLogin is called. ");
        if (mPresenter != null) {
            mPresenter.showTBLogin(callbackParams);
        }
    }

    @JavascriptInterface
    public void logoutTBSession() {
        LogUtils.logVerbose(TAG, "logoutTBSession is called. ");
        if (mPresenter != null) {
            mPresenter.logoutTBSession();
        }
    }

    @JavascriptInterface
    public void openTBApp(String tbAppUrl) {
        LogUtils.logVerbose(TAG, "openTaoBao is called. ");
        if (mPresenter != null) {
            // Always passes a null callback, unlike openApp with platform 1, which forwards the
            // page's callbackParams.
            mPresenter.openTBApp(tbAppUrl, null);
        }
    }

    // platform: 1 = 淘宝, 2 = 京东
    @JavascriptInterface
    public boolean isLogin(int platform) {
        // Platform 1 gives the same answer as isTBLogin. Platform 2 returns the result of the call
        // below. Any other value returns false without touching the presenter.
        if (platform == 1) {
            return AlibcLogin.getInstance().isLogin();
        } else if (platform == 2) {
            return com.kepler.jd.login.a_2.a().d();
        }
        return false;
    }

    @JavascriptInterface
    public void showLogin(int platform, String callbackParams) {
        if (mPresenter != null) {
            // Unknown platform values fall through silently, so the page gets no login screen and
            // no callback.
            if (platform == 1) {
                mPresenter.showTBLogin(callbackParams);
            } else if (platform == 2) {
                mPresenter.showJDLogin(callbackParams);
            }
        }
    }

    @JavascriptInterface
    public void logoutSession(int platform) {
        if (mPresenter != null) {
            if (platform == 1) {
                mPresenter.logoutTBSession();
            } else if (platform == 2) {
                mPresenter.logoutJDSession();
            }
        }
    }

    @JavascriptInterface
    public void openApp(int platform, String url, String callbackParams) {
        if (mPresenter != null) {
            if (platform == 1) {
                // Only the Taobao branch forwards callbackParams; the JD branch passes just the
                // url.
                mPresenter.openTBApp(url, callbackParams);
            } else if (platform == 2) {
                mPresenter.openJDApp(url);
            }
        }
    }

    // 只支持京东(platform == 2)的页面，pageType选择要打开的页面
    @JavascriptInterface
    public void openPage(int platform, String url, int pageType, String param) {
        // A missing presenter exits before the platform is checked, so no page opens for any
        // input.
        if (mPresenter == null) {
            return;
        }
        if (platform == 2) {
            // pageType picks the JD screen. For example, openPage(2, u, 2, p) calls
            // openJDSkuPage(u). Types 3, 5 and 7 ignore url, and values outside 1 to 7 return
            // without action.
            switch (pageType) {
                case 1:
                    mPresenter.openJDPage(url);
                    return;
                case 2:
                    mPresenter.openJDSkuPage(url);
                    return;
                case 3:
                    mPresenter.openJDOrderPage();
                    return;
                case 4:
                    mPresenter.openJDSearchPage(url);
                    return;
                case 5:
                    mPresenter.openJDShoppingCartPage();
                    return;
                case 6:
                    mPresenter.openJDCategoryListPage(url);
                    return;
                case 7:
                    mPresenter.openJDNavigationPage();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        // Finishes the Activity obtained through the presenter's view, which closes the whole
        // hosting screen rather than only the web page.
        mPresenter.mIView.getActivity().finish();
    }

    /**
     * app公共功能JS接口
     * @param functionName 功能名
     * @param paramStr JSON参数
     */
    @JavascriptInterface
    public String appCommonJs(String functionName, String paramStr) {
        LogUtils.logVerbose(TAG, "appJsInterface is called. functionName=" + functionName + ", json=" + paramStr);
        // Returns an empty string rather than null when no presenter is set, so the script always
        // receives a string.
        return mPresenter != null ? mPresenter.appJsInterface(functionName, paramStr) : "";
    }

    /**
     * 检查是否存在app的js方法
     * @param functionName 功能名
     * @return 是否存在
     */
    @JavascriptInterface
    public boolean hasAppCommonJs(String functionName) {
        LogUtils.logVerbose(TAG, "checkAppCommonJs is called.");
        // Unlike most boolean methods here, this defaults to false without a presenter, which
        // tells the page that no app function is available.
        return mPresenter != null ? mPresenter.hasAppJsInterface(functionName) : false;
    }
    @JavascriptInterface
    public void bindWechat(String functionName){
        LogUtils.logVerbose(TAG, "bindWechat is called.");
        if(mPresenter != null){
            mPresenter.bindWechat();
        }
    }
}
