/*
 * Registers a React Native native view under the script name "JPWebView", builds an
 * RNWebViewLayout for each instance, and hands three script props to that layout's setters.
 */
package com.pelvolin.rn.webview;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RNWebVIewManager extends ViewGroupManager<RNWebViewLayout> {

    static {
        // Boolean.FALSE unboxes to false, so this branch never runs; it only places a reference to
        // Hack.class in this class's static initializer.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getName() {
        return "JPWebView";
    }

    @Override
    protected RNWebViewLayout createViewInstance(ThemedReactContext reactContext) {
        return new RNWebViewLayout(reactContext);
    }

    @ReactProp(name = "source")
    public void setSource(RNWebViewLayout rnWebViewLayout, @Nullable String source) {
        // A null or empty source is ignored, so the layout keeps whatever source it was last
        // given.
        if (!TextUtils.isEmpty(source))  rnWebViewLayout.setSource(source);
    }

    @ReactProp(name = "isPullToRefresh")
    public void setIsPullToRefresh(RNWebViewLayout rnWebViewLayout, boolean v) {
        rnWebViewLayout.setIsPullToRefresh(v);
    }

    @ReactProp(name = "isShowProgress")
    public void setIsShowProgress(RNWebViewLayout rnWebViewLayout, boolean v) {
        rnWebViewLayout.setShowProgress(v);
    }
}
