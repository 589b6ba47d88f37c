/*
 * Sets up the same side menu as BaseMenuActivity on a swipe-back sliding activity.
 * LeftMenuFragment is added to R.id.menu_frame on a fresh start and recovered from the
 * FragmentManager after recreation. The SlidingMenu then gets an offset of 22% of the screen
 * width, no fade, a static menu and full-screen touch. No status-bar padding is applied here.
 */
package com.pelvolin.ui.common.gui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingSwipeBackActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.leftmenu.gui.LeftMenuFragment;
import com.pelvolin.util.Utils;

public class BaseMenuSwipebackActivity extends SlidingSwipeBackActivity {

    /**
     * Typed as BaseFragment, so subclasses see the menu fragment only through that type.
     */
    protected BaseFragment menuFragment;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        a(R.layout.menu_frame);
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            menuFragment = new LeftMenuFragment();
            t.replace(R.id.menu_frame, menuFragment);
            t.commit();
        } else {
            // The cast assumes the fragment restored into menu_frame is a BaseFragment.
            menuFragment = (BaseFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }

        SlidingMenu sm = a();
        sm.setBehindOffset((int)(Utils.getInstance().getWidth(this)*0.22));
        sm.setFadeEnabled(false);
        sm.setBehindScrollScale(0.0f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
}
