// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, not served by any registry): a small working sliding menu; see README.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * An activity whose content sits in a {@link SlidingMenu}: setContentView fills the sliding
 * content and setBehindContentView the menu behind it. The menu view carries the id
 * "slidingmenumain" of the app's resources when they define one, so views can find it from the
 * root. On a window with a translucent status bar, mTintManager holds the status bar tint; it is
 * null otherwise.
 */
public class SlidingActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;

    protected StatusBarTint mTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
        int id = getResources().getIdentifier("slidingmenumain", "id", getPackageName());
        if (id != 0) {
            mSlidingMenu.setId(id);
        }
        // In the window from the start, so that views of the menu can be found (and fragments put
        // in it) before the subclass sets its content.
        super.setContentView(mSlidingMenu);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            mTintManager = new StatusBarTint(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu.getCustomViewAbove(), false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mSlidingMenu.setContent(view, params);
    }

    /** Inflates the layout as the menu behind the content. */
    public void setBehindContentView(int layoutResID) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }
}
