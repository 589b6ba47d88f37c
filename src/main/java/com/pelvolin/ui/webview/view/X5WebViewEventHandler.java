package com.pelvolin.ui.webview.view;

import android.view.MotionEvent;
import android.view.View;

import com.pelvolin.ui.webviewx5.view.X5WebView;

/**
 * The X5 engine's client extension of an X5WebView: the engine hands its touch and scroll events
 * here, and they go to the web view's own handling (swipe back, nested scrolling), which ends in
 * the engine's default. With the system engine the extension is not called (see the X5 stand-in).
 */
public class X5WebViewEventHandler {

    private final X5WebView webView;

    public X5WebViewEventHandler(X5WebView webView) {
        this.webView = webView;
    }

    public boolean onTouchEvent(MotionEvent event, View view) {
        return webView.handleTouchEvent(event, view);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev, View view) {
        return webView.superOnInterceptTouchEvent(ev, view);
    }

    public boolean dispatchTouchEvent(MotionEvent ev, View view) {
        return webView.superDispatchTouchEvent(ev, view);
    }

    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        return webView.superOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent, view);
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        webView.superOnScrollChanged(l, t, oldl, oldt, view);
    }

    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        webView.superOnOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
    }

    public void computeScroll(View view) {
        webView.superComputeScroll(view);
    }
}
