package com.pelvolin.ui.manager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvolin.ui.fragment.LeftMenuFragment;

/**
 * Older main-screen base: the common activity of this layer with the left menu (LeftMenuFragment
 * in R.layout.menu_frame) in a sliding menu behind the content.
 */
public class BaseMenuActivity extends BaseActivity {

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

    /** Opens the left menu, or closes it when open. */
    public void toggle() {
        mSlidingMenu.toggle();
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }
}
