/*
 * WebView that either keeps parent views from taking its touches, or turns a rightward horizontal
 * drag into one step back in history when back-swipe is enabled. Every event still reaches the
 * base WebView handling.
 */
package com.pelvolin.ui.webview.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import cn.jiajixin.nuwa.Hack;

public class JPWebview extends WebView {

    private int mLastY;
    private int mLastX;
    private boolean isGoBacking;
    private boolean intercept;
    private boolean canGoBackEnable;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setCanGoBack(boolean canGoBack) {
        canGoBackEnable = canGoBack;
    }

    public JPWebview(Context context) {
        super(context);
    }

    public JPWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Repeated on every event because a parent clears this request when a new gesture starts.
        if (intercept) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!intercept && canGoBackEnable) {
            if (canGoBack()) {
                int mCurrentY = (int) event.getY();
                int mCurrentX = (int) event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Reset on each down so at most one goBack fires per touch gesture.
                        isGoBacking = false;
                        mLastY = mCurrentY;
                        mLastX = mCurrentX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int yDistance = mCurrentY - mLastY;
                        int xDistance = mCurrentX - mLastX;
                        // Needs more than 50 px of rightward travel that exceeds the vertical
                        // travel; e.g. down at (100,200), move to (160,220) gives x 60, y 20, so
                        // it goes back, while a leftward drag is negative and never does.
                        if (!isGoBacking && xDistance > 50 && Math.abs(xDistance) > Math.abs(yDistance)) {
                            isGoBacking = true;
                            goBack();
                        }
                        break;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
