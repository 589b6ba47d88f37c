/*
 * Resizes an activity's content view to the part of the window left visible, so the soft keyboard
 * does not cover it. A global layout listener on the first child of android.R.id.content compares
 * the visible frame height with the last one seen. A drop of more than a quarter of the root
 * height shrinks the child to the visible height; any other change restores the full root height
 * and scrolls the optional view to the top. The listener keeps the instance alive, so
 * assistActivity only constructs it, and the content view must already have a child or nothing is
 * registered.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Android frame切换助手对象
 */
public class VisibleDisplayFrameChangeHelper {
    View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always goes through the resize logic.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private View scrollView;

    public static void assistActivity(Activity activity){
        new VisibleDisplayFrameChangeHelper(activity,null);
    }

    public static void assistActivity(Activity activity, View scrollView){
        new VisibleDisplayFrameChangeHelper(activity, scrollView);
    }

    private VisibleDisplayFrameChangeHelper(final Activity activity , View scrollView) {
        this.scrollView = scrollView;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        if(mChildOfContent != null){
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent(activity);
                        }
                    });
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }
    }

    final void possiblyResizeChildOfContent(Activity activity) {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView()
                    .getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Root 1920px and visible 1100px give a difference of 820, which is above 480, so the
            // keyboard branch sets the height to 1100.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                // 透明状态栏时加上状态栏高度
                if((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                    // With the translucent-status flag set, 25dp converted to pixels is added on
                    // top of the visible height.
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference
                            + (Utils.getInstance().dip2px(activity, 25));
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
                if(scrollView != null){
                    if(scrollView instanceof AbsListView) {
                        ((AbsListView) scrollView).smoothScrollToPosition(0);
                    }else{
                        scrollView.scrollTo(0,0);
                    }
                }
            }
            // The layout request is posted 80 ms later rather than issued inside the layout
            // callback.
            mChildOfContent.postDelayed(new Runnable(){
                @Override
                public void run() {
                    mChildOfContent.requestLayout();
                }
            }, 80);
            usableHeightPrevious = usableHeightNow;
        }
    }
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the window area the system reports as visible, which shrinks while the
        // keyboard is shown.
        return (r.bottom - r.top);
    }
}
