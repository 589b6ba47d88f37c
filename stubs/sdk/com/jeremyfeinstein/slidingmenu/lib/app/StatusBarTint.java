// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, not served by any registry): a small working sliding menu; see README.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view of the status bar's height at the top of a window whose status bar is translucent,
 * coloured with the theme's colorPrimaryDark, so that the bar keeps a colour over the sliding
 * content.
 */
public class StatusBarTint {

    private final View mTintView;

    public StatusBarTint(Activity activity) {
        mTintView = new View(activity);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimaryDark});
        try {
            mTintView.setBackgroundColor(a.getColor(0, 0x99000000));
        } finally {
            a.recycle();
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight(activity.getResources()));
        lp.gravity = Gravity.TOP;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mTintView, lp);
    }

    /** The tint view. */
    public View a() {
        return mTintView;
    }

    private static int statusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : (int) (24 * res.getDisplayMetrics().density + 0.5f);
    }
}
