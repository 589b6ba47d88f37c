/*
 * Extends the Tencent X5 WebView with swipe-right-to-go-back and vertical nested scrolling. init
 * registers an X5WebViewEventHandler built from this view as the client extension and binds a
 * nested-scrolling helper to the inner view returned by getView. onTouchEvent runs the swipe-back
 * check, and handleTouchEvent calls it first, then applies the same parent pre-scroll and
 * leftover-scroll logic as NestedScrollWebView using the X5 super_ touch call. The public methods
 * that take an extra View argument ignore that View and call the matching X5 super_ method.
 * setIntercept and setCanGoBack gate the swipe, and intercept also keeps parent views from
 * intercepting touches.
 */
package com.pelvolin.ui.webviewx5.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Process;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvolin.lib.Logger;
import com.pelvolin.ui.webview.view.X5WebViewEventHandler;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    /**
     * Set by callers through setCanGoBack and checked together with the WebView's own history
     * before a swipe can go back.
     */
    private boolean canGoBack;
    private View innerView;
    /**
     * Start point of the current gesture, used to measure the swipe.
     */
    private int downX;
    private int downY;
    /**
     * When true, swipe-back is disabled and superDispatchTouchEvent asks parents not to intercept
     * touch events.
     */
    private boolean intercept;

    private String TAG = "X5WebView";

    private int lastY;
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    private int nestedOffsetY;
    private NestedScrollingChildHelper nestedScrollHelper;
    /**
     * Makes sure each gesture triggers at most one goBack; cleared on down.
     */
    private boolean hasGoneBack;

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    private void init() {
        setWebViewClientExtension(new X5WebViewEventHandler(this));
        innerView = getView();
        // The helper is bound to the inner view, not to this wrapper, so nested-scroll parents are
        // looked up from that view.
        nestedScrollHelper = new NestedScrollingChildHelper(innerView);
        nestedScrollHelper.setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        super.setNestedScrollingEnabled(enabled);
        // Both flags are set so the wrapper and the helper stay in step.
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A horizontal swipe to the right navigates back in history
        if (!intercept && canGoBack && canGoBack()) {
            int y = (int) event.getY();
            int x = (int) event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hasGoneBack = false;
                    downY = y;
                    downX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dty = y - downY;
                    int dtx = x - downX;
                    // Example: down at (100,200) and a move to (160,220) give dtx 60 and dty 20,
                    // which passes both tests, so goBack is called once.
                    if (!hasGoneBack && dtx > 50 && Math.abs(dtx) > Math.abs(dty)) {
                        hasGoneBack = true;
                        goBack();
                    }
                    break;
            }
        }

        // Every event still reaches the WebView whether or not a swipe fired.
        return super.onTouchEvent(event);
    }

    public boolean handleTouchEvent(MotionEvent ev, View v) {
        boolean rs = false;
        final int action = MotionEventCompat.getActionMasked(ev);
        try {
            // Runs the swipe-back check on each event; its return value is ignored, and rs comes
            // from the switch below.
            onTouchEvent(ev);
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    final int y = (int) ev.getY();
                    rs = super_onTouchEvent(ev);
                    nestedOffsetY = 0;
                    lastY = y;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    Logger.log(TAG, "ACTION_MOVE");
                    if (ev.getPointerCount() < 2) {
                        final int y = (int) ev.getY();
                        int deltaY = lastY - y;
                        // The scroll position of the web content, read before the event is
                        // applied.
                        final int oldY = getWebScrollY();
                        nestedScrollHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                        if (nestedScrollHelper.dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                            deltaY -= scrollConsumed[1];
                            // Shifts the event opposite to the parent's move so the content sees
                            // the finger where it would be had the view not moved.
                            ev.offsetLocation(0, -scrollOffset[1]);
                            nestedOffsetY += scrollOffset[1];
                        }
                        rs = super_onTouchEvent(ev);
                        lastY = y - scrollOffset[1];
                        // Example: oldY 10 and deltaY -25 give newScrollY 0, dyConsumed -10 and
                        // dyUnconsumed -15, and the parent is told both.
                        if (deltaY < 0) {
                            final int newScrollY = Math.max(0, oldY + deltaY);
                            final int dyConsumed = newScrollY - oldY;
                            final int dyUnconsumed = deltaY - dyConsumed;
                            if (nestedScrollHelper.dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    rs = super_onTouchEvent(ev);
                    lastY = 0;
                    nestedOffsetY = 0;
                    // Ends the nested scroll so the next gesture starts a new one.
                    nestedScrollHelper.stopNestedScroll();
                    break;
            }
        } catch (Exception ex) {
            // On any exception the event still goes to the X5 touch handling.
            ex.printStackTrace();
            rs = super_onTouchEvent(ev);
        }
        Logger.log(TAG, "onTouchEvent ---rs = " + rs);
        return rs;
    }

    public boolean superOverScrollBy(
            int deltaX,
            int deltaY,
            int scrollX,
            int scrollY,
            int scrollRangeX,
            int scrollRangeY,
            int maxOverScrollX,
            int maxOverScrollY,
            boolean isTouchEvent,
            View v) {
        // Passes the arguments through unchanged; the View argument is not used.
        return super_overScrollBy(
                deltaX,
                deltaY,
                scrollX,
                scrollY,
                scrollRangeX,
                scrollRangeY,
                maxOverScrollX,
                maxOverScrollY,
                isTouchEvent);
    }

    public void superComputeScroll(View v) {
        super_computeScroll();
    }

    public void superOnOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                    boolean clampedY, View v) {
        super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void superOnScrollChanged(int l, int t, int oldl, int oldt, View v) {
        super_onScrollChanged(l, t, oldl, oldt);
    }

    public boolean superDispatchTouchEvent(MotionEvent ev, View v) {
        // Starts a vertical nested scroll before the event is dispatched, so the later pre-scroll
        // and scroll calls have a parent to report to.
        nestedScrollHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        if (intercept) {
            // Stops ancestor views from taking over this touch stream while intercept is set.
            requestDisallowInterceptTouchEvent(true);
        }
        boolean rsl = super_dispatchTouchEvent(ev);
        Logger.log(TAG, "tbs_dispatchTouchEvent " + rsl);
        return rsl;
    }

    public boolean superOnInterceptTouchEvent(MotionEvent ev, View v) {
        // Returns the X5 result unchanged and only adds a log line.
        boolean rsl = super_onInterceptTouchEvent(ev);
        Logger.log(TAG, "tbs_onInterceptTouchEvent " + rsl);
        return rsl;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The child is drawn first so the debug text lands on top of it.
        boolean ret = super.drawChild(canvas, child, drawingTime);


        if (Logger.isDebug) {
            canvas.save();
            Paint paint = new Paint();
            paint.setColor(0x7fff0000);
            paint.setTextSize(24.f);
            paint.setAntiAlias(true);
            // A non-null X5 extension means the X5 core is rendering, so its TBS version is shown;
            // otherwise the system core is named.
            if (getX5WebViewExtension() != null) {
                canvas.drawText(this.getContext().getPackageName() + "-pid:"
                        + Process.myPid(), 10, 50, paint);
                canvas.drawText("X5  Core:" + QbSdk.getTbsVersion(this.getContext()), 10, 100, paint);
            } else {
                canvas.drawText(this.getContext().getPackageName() + "-pid:"
                        + Process.myPid(), 10, 50, paint);
                canvas.drawText("Sys Core", 10, 100, paint);
            }
            canvas.drawText(Build.MANUFACTURER, 10, 150, paint);
            canvas.drawText(Build.MODEL, 10, 200, paint);
            // Restores the canvas state saved above before the result of drawChild is returned.
            canvas.restore();
        }
        return ret;
    }
}
