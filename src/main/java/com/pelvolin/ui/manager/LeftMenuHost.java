package com.pelvolin.ui.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fragment.LeftMenuFragment;
import com.pelvolin.util.Utils;

/**
 * Puts the left menu of the older screens into a sliding menu: R.layout.menu_frame behind the
 * content, LeftMenuFragment in it, the content sliding 78% of the width.
 */
class LeftMenuHost {

    static LeftMenuFragment attachMenu(FragmentActivity activity, SlidingMenu sm, Bundle savedInstanceState) {
        sm.setMenu(activity.getLayoutInflater().inflate(R.layout.menu_frame, sm, false));
        LeftMenuFragment menu;
        if (savedInstanceState == null) {
            menu = new LeftMenuFragment();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menu).commit();
        } else {
            // restored by the fragment manager after recreation
            menu = (LeftMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }
        sm.setBehindOffset((int) (Utils.getInstance().getWidth(activity) * 0.22));
        sm.setFadeEnabled(false);
        sm.setBehindScrollScale(0.0f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
        return menu;
    }
}
