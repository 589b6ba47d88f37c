package com.base.ib.webview.core;

import android.webkit.JavascriptInterface;

import com.base.http.Controller;
import com.base.http.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The page's "RN" object: window.RN.call(name, data) hands an action with its data to the app
 * (as the action url SCHEME://action?type=name&content=data).
 */
public class RnJsBridge {

    private static final String TAG = "RnJsBridge";

    @JavascriptInterface
    public void call(String methodName, String data) {
        LogUtils.logVerbose(TAG, "call# methodName=" + methodName + ", data=" + data);
        try {
            Controller.handleUrl(Controller.SCHEME + "://" + Controller.HOST_ACTION + "?type="
                    + URLEncoder.encode(methodName == null ? "" : methodName, "UTF-8")
                    + "&content=" + URLEncoder.encode(data == null ? "" : data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtils.logError(TAG, "call#", e);
        }
    }
}
