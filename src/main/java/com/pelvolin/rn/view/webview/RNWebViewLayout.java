/*
 * Builds the web component as a vertical stack: a horizontal progress bar on top of a
 * pull-to-refresh that holds the web view. Page events go to JS through the UI manager's event
 * dispatcher under this view's id. Each progress callback updates the bar and also sends a
 * progress event. A finished page stops the refresh spinner, and a pull reloads the page. The
 * progress bar and pull-to-refresh both start switched off until JS props turn them on.
 */
package com.pelvolin.rn.view.webview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;

/**
 * The JS component JPWebView: a web view under an optional progress bar, inside an optional
 * pull-to-refresh. Loading progress goes to JS as progress_change; canGoBack answers through the
 * event name JS passes.
 */
public class RNWebViewLayout extends LinearLayout {

    private final ThemedReactContext reactContext;
    private final SwipeRefreshLayout refreshLayout;
    private final WebView webView;
    private final ProgressBar progressBar;
    /**
     * Read on each progress change. While it is false the bar stays hidden, whatever the progress.
     */
    private boolean showProgress;

    public RNWebViewLayout(ThemedReactContext context) {
        super(context);
        reactContext = context;
        setOrientation(VERTICAL);

        // Horizontal style with a max of 100, so the chrome client's 0–100 progress maps straight
        // onto the bar.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshLayout = new SwipeRefreshLayout(context);
        // Pulling stays off until setIsPullToRefresh(true) turns it on.
        refreshLayout.setEnabled(false);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the spinner that a pull started; the reload alone leaves it spinning.
                refreshLayout.setRefreshing(false);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // At 100 the bar hides even with showProgress on. For example, 40 shows it and 100
                // hides it.
                progressBar.setVisibility(showProgress && newProgress < 100 ? VISIBLE : GONE);
                // Sent on every change, whether or not the bar is shown. getId() is the id under
                // which JS receives the event.
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher()
                        .dispatchEvent(new JPWebViewEvent(getId(), newProgress));
            }
        });
        refreshLayout.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        // A height of 0 with weight 1 lets the refresh layout fill whatever height the bar leaves.
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public WebView getWebView() {
        return webView;
    }

    /** The page to show. */
    public void setSource(String url) {
        webView.loadUrl(url);
    }

    /** A page address, or script as a "javascript:" address, for the page on show. */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void goBack() {
        // With no history the call does nothing.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /** Answers JS under that event name whether the web view can go back. */
    public void canGoBack(String eventName) {
        reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher()
                .dispatchEvent(new JPWebViewGoBackEvent(getId(), webView.canGoBack(), eventName));
    }

    public void setIsPullToRefresh(boolean isPullToRefresh) {
        refreshLayout.setEnabled(isPullToRefresh);
    }

    public void setShowProgress(boolean isShowProgress) {
        showProgress = isShowProgress;
        // Turning it on shows nothing yet; the bar appears from the next progress change below
        // 100.
        if (!isShowProgress) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
