/*
 * Base activity that puts LeftMenuFragment into a sliding side menu and sets how that menu opens.
 * onCreate adds the fragment only on a fresh start. After recreation it looks up the fragment the
 * FragmentManager restored in R.id.menu_frame, so leftMenuFragment points at the live instance
 * either way. It then configures the SlidingMenu and adjusts for the status bar.
 */
package com.pelvolin.ui.common.gui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.leftmenu.gui.LeftMenuFragment;
import com.pelvolin.util.Utils;

public class BaseMenuActivity extends SlidingActivity {

    protected LeftMenuFragment leftMenuFragment;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setBehindContentView(R.layout.menu_frame);
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            leftMenuFragment = new LeftMenuFragment();
            t.replace(R.id.menu_frame, leftMenuFragment);
            t.commit();
        } else {
            leftMenuFragment = (LeftMenuFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }

        SlidingMenu sm = getSlidingMenu();
        // Leaves the content visible over 22% of the screen width while the menu is open. If
        // getWidth returns 1080, the offset is (int)(1080*0.22) = 237 pixels.
        sm.setBehindOffset((int)(Utils.getInstance().getWidth(this)*0.22));
        sm.setFadeEnabled(false);
        // Scale 0 keeps the menu still while the content slides over it.
        sm.setBehindScrollScale(0.0f);
        // Full-screen touch modes let a swipe anywhere on the screen open or close the menu.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // 有状态栏着色时隐藏着色视图，否则给菜单留出状态栏的高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && null!=mTintManager){
            mTintManager.a().setVisibility(View.GONE);
        }else{
            // This 24dp top padding applies whenever the API check fails or mTintManager is null.
            findViewById(R.id.menu_frame).setPadding(0,Utils.getInstance().dip2px(this, 24),0,0);
        }
	}
}
