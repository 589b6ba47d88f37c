/*
 * A WebView that can claim touch gestures from its parents and, when enabled, go back one page on
 * a rightward horizontal swipe. Callers set the two flags through the setters; both start false,
 * so by default it behaves like a plain WebView.
 */
package com.base.ib.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 需要拦截事件, 就调用setIntercept() 去设置
 */

public class JPWebView extends WebView {

    private int mLastX;
    private int mLastY;
    private boolean isGoBacking;
    private boolean canGoBackEnable;
    private boolean intercept;

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setCanGoBack(boolean canGoBackEnable) {
        this.canGoBackEnable = canGoBackEnable;
    }

    public JPWebView(Context context) {
        super(context);
    }

    public JPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While intercept is on, every event asks parents not to steal the gesture, so scrolling
        // containers leave the page's touches alone.
        if (intercept) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swipe-back runs only when intercept is off, it has been enabled and there is history to
        // go back to.
        if (!intercept && canGoBackEnable && canGoBack()) {
            int y = (int) event.getY();
            int x = (int) event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isGoBacking = false;
                    mLastY = y;
                    mLastX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dy = y - mLastY;
                    int dx = x - mLastX;
                    // Example: down at x=100,y=200, move to x=160,y=210 gives dx=60>50 and 60>10,
                    // so goBack() fires once; isGoBacking blocks repeats until the next
                    // ACTION_DOWN.
                    if (!isGoBacking && dx > 50 && Math.abs(dx) > Math.abs(dy)) {
                        isGoBacking = true;
                        goBack();
                    }
                    break;
            }
        }
        // The event always reaches the WebView too, so swiping does not block normal page
        // interaction.
        return super.onTouchEvent(event);
    }
}
