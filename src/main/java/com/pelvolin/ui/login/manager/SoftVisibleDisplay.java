/*
 * Resizes a given view when the soft keyboard opens or closes. A global layout listener on the
 * view compares the window's visible height with the root view's height and rewrites the view's
 * FrameLayout height. When more than a quarter of the root height is hidden, the view gets the
 * visible height plus 150dp, otherwise just the visible height. In the same step a static
 * InputWindowListener, shared by every instance, is told hide() or show() respectively. Callers
 * set that listener with setInputWindowListener and clear it with releaseListener; with a null
 * view nothing is registered.
 */
package com.pelvolin.ui.login.manager;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;

/**
 * 软键盘弹出View重绘
 *
 */
public class SoftVisibleDisplay {
    private View scrollView;
    /**
     * Read from the view itself at construction, so the view's parent must give it
     * FrameLayout.LayoutParams or the cast fails.
     */
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Last visible height seen; it starts at 0, so the first layout pass always counts as a change
     * and sets the height.
     */
    private int usableHeightPrevious;

    /**
     * Static, so one listener serves every instance and stays set until releaseListener clears it.
     */
    private static InputWindowListener inputWindowListener;

    /**
     * 为软键盘弹出界面注册布局监听，listener 需在界面结束时释放  {@link #releaseListener() releaseListener}
     */
    public static void assistActivity(Activity activity) {
        new SoftVisibleDisplay(activity, null);
    }

    /**
     * 为软键盘弹出界面注册布局监听，listener 需在界面结束时释放  {@link #releaseListener() releaseListener}
     *
     * @param scrollView 可重绘
     */
    public static void assistActivity(Activity activity, View scrollView) {
        new SoftVisibleDisplay(activity, scrollView);
    }

    /**
     * @param scrollView 可为null
     */
    private SoftVisibleDisplay(Activity activity, View scrollView) {
        this.scrollView = scrollView;
        if (scrollView != null) {
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent(activity);
                }
            });
            frameLayoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        }
    }

    private void possiblyResizeChildOfContent(Activity activity) {
        int usableHeightNow = computeUsableHeight();

        // The requestLayout posted below triggers another layout pass; skipping unchanged heights
        // keeps that pass from resizing again.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = scrollView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root 1920px and visible 1000px give a difference of 920, above 1920 / 4 =
            // 480, so this branch sets the height to 1000px + 150dp.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                if(inputWindowListener != null){
                	LogUtils.logWarning("keyboard-->", "height:" + heightDifference);
                    inputWindowListener.hide();
                }

                // 额外增加 150dp 高度
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + MiscUtils.dpToPx(150.0F);

            } else {
                if(inputWindowListener != null){
                	LogUtils.logWarning("keyboard-->", "height:show()" + heightDifference);
                    inputWindowListener.show();
                }
                frameLayoutParams.height = usableHeightNow;
            }

            // The relayout is posted with an 80 ms delay rather than requested inside the current
            // layout callback.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.requestLayout();
                }
            }, 80L);

            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        scrollView.getWindowVisibleDisplayFrame(r);
        // API 19 及以上加上状态栏高度
        int statusBar = 0;
        if (Build.VERSION.SDK_INT >= 19)
            statusBar = MiscUtils.getStatusBarHeight();
        // Height of the visible window frame, with the status bar height added on API 19 and
        // above.
        return (r.bottom - r.top) + statusBar;
    }

    /*对弹出的软键盘进行监听*/
    public static void setInputWindowListener(InputWindowListener listener) {
        inputWindowListener = listener;
    }

    public static void releaseListener() {
        if (inputWindowListener != null) {
            inputWindowListener = null;
        }
    }

    public interface InputWindowListener {
        void show();

        void hide();
    }

}
