/*
 * Opens MagazineActivity with a magazine name through Screens.loaded, which returns once the
 * magazine_content area has loaded, then reads which layer of that area is showing. For a known
 * magazine it checks the pager's page count, the n/total indicator as pages change and the intent
 * that a page click starts. For an unknown magazine it checks that the area lands on a different
 * layer and that the more button is hidden.
 */
package com.pelvolin.ui.magazine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.Screens;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.magazine.gui.MagazineActivity;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.ApiServer;

/**
 * The magazine pager (MagazineActivity, route 94 with the magazine's name as "content"): its pages
 * in the pager with their count, a tap on a page opens that page's goods, and a magazine the
 * server does not know shows the empty layer.
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        Toasts.forget();
    }

    private static MagazineActivity open(String content) throws Exception {
        Intent intent = new Intent(AppEngine.getApplication(), MagazineActivity.class);
        intent.putExtra("content", content);
        return Screens.loaded(MagazineActivity.class, intent, R.id.magazine_content);
    }

    @Test
    public void pagesAreTurnedAndOpenTheirGoods() throws Exception {
        MagazineActivity screen = open("magazine");
        // Layer 1 is what the loaded magazine shows; the unknown magazine below lands on layer 2
        // instead.
        assertEquals(1, Screens.layer(screen, R.id.magazine_content));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.magazine_pager);
        TextView indicator = (TextView) screen.findViewById(R.id.magazine_indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1/3", indicator.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.magazine_more).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.magazine_share).getVisibility());

        // false turns the page without animation, so a short settle is enough before the indicator
        // reads 2/3.
        pager.setCurrentItem(1, false);
        Waits.settle(100);
        assertEquals("2/3", indicator.getText().toString());

        // the page on show opens the goods it names (g2)
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page on show is the child whose left edge equals the pager's scroll offset; if
            // none matches, the child at index 1 is used.
            if (child.getLeft() == pager.getScrollX()) {
                page = child;
            }
        }
        if (page == null) {
            page = pager.getChildAt(1);
        }
        // Clears intents from earlier steps so that the next one read is the one the page click
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        page.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.pintuan.ui.PinTuanGoodsDetailActivity", next.getComponent().getClassName());
        assertEquals("g2", next.getStringExtra("content"));
    }

    @Test
    public void unknownMagazineShowsTheEmptyLayer() throws Exception {
        MagazineActivity screen = open("no-such-magazine");
        assertEquals(2, Screens.layer(screen, R.id.magazine_content));
        assertEquals(View.GONE, screen.findViewById(R.id.magazine_more).getVisibility());
    }
}
