package com.taobao.tae.sdk.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.taobao.tae.sdk.b_2;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.Result;
import com.taobao.tae.sdk.util.j;

public class BridgeCallbackContext {
    // Id of the bridge request
    public int requestId;

    // Web View.
    public WebView webView;

    // Escapes backslashes; accessed by name from the SDK's callback classes
    static String access$4200(String value) {
        // Doubles each backslash, e.g. a\b becomes a\\b.
        return value.replace("\\", "\\\\");
    }

    // Loads the given url into the web view, if there is one
    static void access$5000(BridgeCallbackContext context, String url) {
        // With no web view attached, the url is dropped without error.
        if (context.webView != null) {
            context.webView.loadUrl(url);
        }
    }

    public Activity getActivity() {
        // Throws if webView is null or its context is not an Activity.
        return (Activity) webView.getContext();
    }

    public void success(Result<?> result) {
        success(j.a(result));
    }

    public void success(String response) {
        b_2.a(new d(this, response));
    }

    public void onFailure(ResultCode resultCode) {
        // Wraps the code in a Result, then goes through the same string path as the other
        // overloads.
        onFailure(Result.result(resultCode));
    }

    public void onFailure(Result<?> result) {
        onFailure(j.a(result));
    }

    public void onFailure(String response) {
        b_2.a(new e(this, response));
    }
}
