/*
 * A WebView that configures itself in every constructor and forwards page load, progress, title,
 * error, SSL and file chooser callbacks to an optional WebViewHelper and its view. It also turns a
 * rightward swipe into a step back in its history. Until setWebViewHelper is called, URL loads get
 * the default handling, the other events reach only the base clients, and SSL errors are
 * cancelled. setJsListener relies on the JS object that init creates, so it works on any
 * constructed instance.
 */
package com.pelvolin.ui.webview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvolin.ui.webview.gui.WebViewHelper;
import com.pelvolin.ui.webview.manager.JavascriptInterface;
import com.pelvolin.util.Utils;

/**
 * The web view of WebViewFragment (the platform's web view): page events go to the WebViewHelper
 * (the presenter) and through it to the fragment (its view); the page reaches the app through the
 * "webviewClickListener" JS object. A swipe to the right goes back, while setCanGoBack allows it
 * and the page has not taken the touches (setIntercept).
 */
public class NewWebView extends WebView {

    /**
     * May stay null; every client callback checks it before use.
     */
    private WebViewHelper webViewHelper;
    private JavascriptInterface jsInterface;
    private CookieManager cookieManager;

    /**
     * Set by the host to allow the swipe; this is separate from WebView.canGoBack(), which reports
     * whether there is history.
     */
    private boolean canGoBack = true;
    /**
     * While true, the page owns the gesture and the swipe check is skipped.
     */
    private boolean intercept;
    /**
     * Limits the swipe to one goBack per touch sequence; it is reset on each ACTION_DOWN.
     */
    private boolean hasGoneBack;
    private int downX;
    private int downY;

    public NewWebView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Every constructor ends in init, so the clients, settings and JS object are set however
        // the view is created.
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

    public void setWebViewHelper(WebViewHelper webViewHelper) {
        this.webViewHelper = webViewHelper;
    }

    public void setJsListener(JavascriptInterface.OnJsListener onJsListener) {
        jsInterface.setOnJsListener(onJsListener);
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    private void init() {
        setWebViewClient(new NewWebViewClient());
        setWebChromeClient(new NewWebChromeClient());
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        jsInterface = new JavascriptInterface();
        // The interface object is kept in a field so setJsListener can reach it after init.
        addJavascriptInterface(jsInterface, "webviewClickListener");
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        // The app's own agent text is appended, after a slash, to the platform's default user
        // agent.
        settings.setUserAgentString(settings.getUserAgentString() + "/" + Utils.getInstance().getCustomUserAgent(getContext()));
        if (Build.VERSION.SDK_INT >= 21) {
            // The mixed content mode exists only from API 21; compatibility mode lets a secure
            // page load some insecure content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The sync manager is created before the cookie manager is fetched, which older platform
        // versions need.
        CookieSyncManager.createInstance(getContext());
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tracking runs only when the page has not taken the touches, the host allows the swipe
        // and there is history to go back to.
        if (!intercept && canGoBack && canGoBack()) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hasGoneBack = false;
                    downX = x;
                    downY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dtx = x - downX;
                    // Example: a down at (100, 200) then a move to (160, 220) gives dtx 60 > 50
                    // and 60 > 20, so goBack runs once. A move to (160, 280) is mostly vertical
                    // (80) and does nothing, and leftward moves never trigger.
                    if (!hasGoneBack && dtx > 50 && Math.abs(dtx) > Math.abs(y - downY)) {
                        hasGoneBack = true;
                        goBack();
                    }
                    break;
            }
        }
        // The event always reaches the base class as well, so the page still scrolls and takes
        // clicks during a swipe.
        return super.onTouchEvent(event);
    }

    private class NewWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A true from the helper means it has handled the URL, and the web view does not load
            // it.
            if (webViewHelper != null && webViewHelper.overrideUrlLoading(NewWebView.this, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (webViewHelper != null) {
                webViewHelper.onWebViewPageStarted(NewWebView.this, url);
                // The helper is told first, then its view receives the URL that started loading.
                webViewHelper.getView().onWebViewPageStartTitle(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webViewHelper != null) {
                webViewHelper.onWebVieWPageFinished(NewWebView.this, url);
                webViewHelper.getView().onWebViewRefreshComplete();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (webViewHelper != null) {
                webViewHelper.getView().onWebViewReceivedError();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (webViewHelper != null) {
                webViewHelper.onWebViewReceivedSslError(NewWebView.this, handler, error);
            } else {
                // With no helper to decide, the SSL error is cancelled and the load stops.
                handler.cancel();
            }
        }
    }

    private class NewWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (webViewHelper != null) {
                webViewHelper.getView().onWebViewProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (webViewHelper != null) {
                // view.getUrl() supplies the page URL alongside the new title.
                webViewHelper.getView().onWebViewReceivedTitle(view.getUrl(), title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (webViewHelper != null) {
                // The view's answer goes to the platform; true means the view has taken
                // filePathCallback and must call it, with null when nothing is chosen.
                return webViewHelper.getView().onWebViewShowFileChooser(filePathCallback);
            }
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
