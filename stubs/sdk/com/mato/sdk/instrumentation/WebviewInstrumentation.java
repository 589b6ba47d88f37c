// Stand-in for the MAA proxy SDK (not served by any registry): called members only; see README.
package com.mato.sdk.instrumentation;

import android.webkit.WebView;

import java.util.Map;

/** The instrumented loadUrl: with no proxy in use, the page loads as it is. */
public class WebviewInstrumentation {

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void loadUrl(WebView webView, String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }
}
