/*
 * Applies one fixed set of WebSettings to a web view and adds the app's user-agent string to the
 * platform's; setup only forwards to init, so both give the same result.
 */
package com.base.ib.webview.core;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.base.http.utils.MiscUtils;

/**
 * Sets up a WebView for the app's pages: JavaScript and DOM storage on, the app's user agent
 * appended, zoom controls off, mixed content allowed (pages load images over http).
 */
public class WebViewHelper {

    @SuppressLint("SetJavaScriptEnabled")
    public void init(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setMixedContentMode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String userAgent = settings.getUserAgentString();
        String appAgent = MiscUtils.buildUserAgent();
        // A null agent becomes empty so that the contains check below cannot throw and the
        // concatenation cannot insert "null".
        if (userAgent == null) {
            userAgent = "";
        }
        // The contains check stops a second init on the same web view from appending the app
        // string twice; a null app string leaves the agent as it is.
        if (appAgent != null && !userAgent.contains(appAgent)) {
            settings.setUserAgentString(userAgent + " " + appAgent);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    public void setup(WebView webView) {
        init(webView);
    }
}
