/*
 * Sets up an X5 web view when it is built: it installs its own page client, chrome client and
 * download listener, and it sets JavaScript, storage, caching, viewport and image-loading options.
 * It also adds a suffix to the user agent, registers a JavaScript bridge object and turns cookie
 * acceptance on. Afterwards, setJsListener forwards a listener to that bridge and getCookieManager
 * exposes the cookie manager.
 */
package com.pelvolin.ui.webviewx5.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.pelvolin.ui.webview.manager.JavascriptInterface;
import com.pelvolin.ui.webviewx5.gui.WebViewPresenter;
import com.pelvolin.util.Utils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

public class NewWebView extends X5WebView {
    final String TAG2 = getClass().getSimpleName();

    /**
     * These field initializers run once the superclass constructor returns, so the three handlers
     * are non-null by the time init runs.
     */
    private WebViewClient webViewClient = new WebViewClientImpl(this);
    private WebChromeClient webChromeClient = new WebChromeClientImpl(this);
    private DownloadListener downloadListener = new DownloadListenerImpl(this);

    /**
     * Set in init from getContext, before initSettings reads it.
     */
    Context context;
    CookieManager cookieManager;

    WebViewPresenter webViewHelper;
    private JavascriptInterface jsInterface;

    public NewWebView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    public NewWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public NewWebView(Context context) {
        super(context);
        init();
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }

    public void setWebViewHelper(WebViewPresenter webViewHelper) {
        this.webViewHelper = webViewHelper;
    }

    /**
     * jsInterface is created inside initSettings during construction, so it is set by the time
     * this can be called.
     */
    public void setJsListener(JavascriptInterface.OnJsListener onJsListener) {
        jsInterface.setOnJsListener(onJsListener);
    }

    /**
     * The order matters: the clients are installed first, then initSettings creates the bridge and
     * the cookie manager that the getters depend on.
     */
    private void init() {
        context = this.getContext();
        this.setWebViewClient(webViewClient);
        this.setWebChromeClient(webChromeClient);
        this.setDownloadListener(downloadListener);
        initSettings();
    }

    @SuppressWarnings("deprecation")
    private void initSettings() {
        //支持js
        this.getSettings().setJavaScriptEnabled(true);
        //允许JavaScript执行window.open()
        this.getSettings().setSupportMultipleWindows(true);
        //编码
        this.getSettings().setDefaultTextEncodingName("UTF-8");
        // Together with multiple-window support, lets page scripts call window.open without a user
        // gesture.
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // LOAD_DEFAULT uses the cache according to the HTTP cache headers.
        this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        jsInterface = new JavascriptInterface();
        // Page scripts reach jsInterface through the global name webviewClickListener.
        this.addJavascriptInterface(jsInterface, "webviewClickListener");
        //设置渲染优先级
        this.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //不阻止加载网络图片
        this.getSettings().setBlockNetworkImage(false);
        //webview本地存储
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setDatabaseEnabled(true);
        this.getSettings().setAppCacheEnabled(true);
        //缩放按比例显示到webview上
        this.getSettings().setLoadWithOverviewMode(true);
        this.getSettings().setUseWideViewPort(true);
        // From KitKat on, images load automatically; below it, automatic image loading is turned
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getSettings().setLoadsImagesAutomatically(true);
        } else {
            this.getSettings().setLoadsImagesAutomatically(false);
        }
        /***
         * 修改user-agent
         */
        this.getSettings().setUserAgentString(this.getSettings().getUserAgentString() + "/" + Utils.getInstance().getCustomUserAgent(context));
        if (Build.VERSION.SDK_INT >= 21) {
            // The constant comes from android.webkit and is passed to the X5 settings as a plain
            // int.
            this.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The sync manager is created before the cookie manager instance is fetched.
        CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

}
