// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, not served by any registry): a small working sliding menu; see README.
package com.jeremyfeinstein.slidingmenu.lib.app;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The sliding activity as its callers name its members under their shrunk names.
 */
public class SlidingSwipeBackActivity extends SlidingActivity {

    /** {@link #setBehindContentView(int)}. */
    public void a(int layoutResID) {
        setBehindContentView(layoutResID);
    }

    /** {@link #getSlidingMenu()}. */
    public SlidingMenu a() {
        return getSlidingMenu();
    }
}
