package com.pelvolin.ui.manager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.LeftMenuFragment;

/**
 * Older swipe-back screen (share results included) with the same left menu as BaseMenuActivity
 * in a sliding menu behind the content. Subclasses choose per screen whether the menu or the
 * swipe-back gesture is on.
 */
public class BaseMenuSwipebackActivity extends BaseSwipeBackActivity {

    protected LeftMenuFragment mFrag;
    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
        super.setContentView(mSlidingMenu);
        mFrag = LeftMenuHost.attachMenu(this, mSlidingMenu, savedInstanceState);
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

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }
}
