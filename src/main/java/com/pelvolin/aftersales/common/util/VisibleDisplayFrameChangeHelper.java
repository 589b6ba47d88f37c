/*
 * Resizes an activity's content view to the window's visible area, so the content shrinks above
 * the soft keyboard and regains full height when the keyboard hides. A global layout listener on
 * the first child of android.R.id.content compares the visible frame height on each pass with the
 * last height seen. Only when it changes does the helper decide, using a quarter-of-root-height
 * threshold, whether the keyboard is up. The listener is what keeps each instance alive.
 */
package com.pelvolin.aftersales.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.base.http.utils.AppUtils;

/**
 * 用作Activity的layout可见区域变化监听
 */
public class VisibleDisplayFrameChangeHelper {
    private View mChildOfContent;

    /**
     * This starts at 0, so the first layout pass always counts as a change.
     */
    private int usableHeightPrevious;
    /**
     * This assumes the content child's params are FrameLayout.LayoutParams, since its parent is
     * the content FrameLayout.
     */
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * This is an optional view that is scrolled back to the top when the keyboard hides.
     */
    private View scrollView;

    public static void assistActivity(Activity activity) {
        new VisibleDisplayFrameChangeHelper(activity, null);
    }

    public static void assistActivity(Activity activity, View scrollView) {
        new VisibleDisplayFrameChangeHelper(activity, scrollView);
    }

    private VisibleDisplayFrameChangeHelper(final Activity activity, View scrollview) {
        this.scrollView = scrollview;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // If no content view exists yet, no listener is attached. Call assistActivity after
        // setContentView.
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent(activity);
                }
            });
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }
    }

    private void possiblyResizeChildOfContent(Activity activity) {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // The root view height is taken as the full height available without the keyboard.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: with a root of 1920 and a visible height of 1100, the difference of 820
            // exceeds 480, so the keyboard counts as shown and the height becomes 1100. With a
            // visible height of 1850, the difference is only 70, so it counts as hidden and the
            // height becomes 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                if ((params.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                        == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                    // With a translucent status bar flag set, 25 dp is added to the visible
                    // height. For example, 1100 becomes 1100 + dip2px(25).
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + AppUtils.dip2px(25.0F);
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
                //键盘消失重置滚动位置
                if (scrollView != null) {
                    // A list view animates back to its first position, while any other view jumps
                    // to scroll offset 0,0.
                    if(scrollView instanceof AbsListView){
                        ((AbsListView)scrollView).smoothScrollToPosition(0);
                    }else{
                        scrollView.scrollTo(0, 0);
                    }
                }
            }
            // The relayout is posted 80 ms later instead of being requested directly from inside
            // this layout callback.
            mChildOfContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChildOfContent.requestLayout();
                }
            }, 80);

            // Recording the height means later layout passes at the same height do nothing.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // This is the height of the visible frame, which shrinks when the keyboard covers the
        // bottom of the window.
        return (r.bottom - r.top);
    }

}
