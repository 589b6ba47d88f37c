/*
 * Drives the flash-sale screen against the stub server. It waits for the pager to hold three tabs,
 * then for the first tab's list to show a page of six rows. It asks that tab's fragment for the
 * next page and checks the seventh row, the drawn title and the detail screen a picture click
 * starts. A second test blanks a goods' old price in the store to check the yuan signs a row
 * draws. A third places a tab page for an unknown tab by hand and checks the server's message in
 * the error layer.
 */
package com.pelvolin.ui.goodslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.base.ib.view.ContentLayout;
import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.limitbuy.JPLimitBuyActivity;
import com.pelvolin.ui.goodslist.gui.limitbuy.LastShoppingItemFragment;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.start.Drawn;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The flash sale (route 71): its tabs from timebuy/crazytab, a tab's goods page by page from
 * timebuy/xrlist (each row drawing its title), and a goods opening its detail page (route 22).
 */
@RunWith(RobolectricTestRunner.class)
public class LimitBuyTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the stub server; the second test also edits a goods row through
        // this same call before opening the screen.
        ApiServer.start();
        Toasts.forget();
    }


    @Test
    public void tabsPagesAndOpensGoods() throws Exception {
        Intent intent = Controller.createIntent("qimi://pelvolin?type=71");
        JPLimitBuyActivity screen = Robolectric.buildActivity(JPLimitBuyActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.lastshopping_vp);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three tabs means the crazytab answer has been handled, so page titles can be
                // read.
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
            }
        });
        assertEquals("精选", pager.getAdapter().getPageTitle(0).toString());

        // the first tab (seven goods) shows a page of six, then the seventh
        final RecyclerView list = (RecyclerView) pager.getChildAt(0).findViewById(R.id.lastshoppingitem_footer_rcv);
        // Six rows is the first page; the seventh appears only after the explicit load-more below.
        Waits.until(8000, GoodsRows.count(list, 6));
        LastShoppingItemFragment first = null;
        // Picks the fragment whose own view holds the list taken from the pager's first child, so
        // load-more goes to the tab being checked and not to another tab.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LastShoppingItemFragment && f.getView() != null && f.getView().findViewById(R.id.lastshoppingitem_footer_rcv) == list) {
                first = (LastShoppingItemFragment) f;
            }
        }
        // If no fragment matched, first stays null and this call fails the test.
        first.onLoadMore();
        Waits.until(8000, GoodsRows.count(list, 7));

        // a goods row opens the goods' detail page
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A view holder for position 0 exists only once that row is laid out; reading it
                // earlier would give null.
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        // the row draws the goods' title
        List<String> drawn = Drawn.texts(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.limit_buy_info));
        assertTrue(drawn.toString(), drawn.contains("纯棉短袖T恤"));
        // The click goes to the row's picture view; the started intent must name the detail
        // activity and carry g1 as its content.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.limit_buy_pic).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.pintuan.ui.PinTuanGoodsDetailActivity", next.getComponent().getClassName());
        assertEquals("g1", next.getStringExtra("content"));
    }

    @Test
    public void goodsWithoutOldPriceDrawsNoStruckYuan() throws Exception {
        // Blanks g1's old price in the server's store before the screen asks for it, so the first
        // row is drawn from a goods without one.
        ApiServer.start().store.find("goods", "goods_id", "g1").put("oprice", "");
        Intent intent = Controller.createIntent("qimi://pelvolin?type=71");
        JPLimitBuyActivity screen = Robolectric.buildActivity(JPLimitBuyActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.lastshopping_vp);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
            }
        });
        final RecyclerView list = (RecyclerView) pager.getChildAt(0).findViewById(R.id.lastshoppingitem_footer_rcv);
        Waits.until(8000, GoodsRows.count(list, 6));
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        // only the price's own yuan sign, no struck-through one for the missing old price
        List<String> drawn = Drawn.texts(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.limit_buy_info));
        assertTrue(drawn.toString(), drawn.contains("纯棉短袖T恤"));
        // Exactly one yuan sign, the current price's; a second one would mean a struck old price
        // was drawn for the empty value.
        assertEquals(drawn.toString(), 1, Collections.frequency(drawn, "¥"));
    }

    @Test
    public void unknownTabShowsServerMessage() throws Exception {
        // Built without an intent, because this test adds its own tab page rather than using the
        // pager's.
        JPLimitBuyActivity screen = Robolectric.buildActivity(JPLimitBuyActivity.class).setup().get();
        // The tab id no_such_tab is unknown to the server, which answers with an error message
        // instead of goods.
        LastShoppingItemFragment page = LastShoppingItemFragment.newInstance("no_such_tab", "crazy", true);
        // commitNow attaches the fragment at once, so getView below is not null.
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.limit_buy_container, page).commitNow();
        final ContentLayout layers = (ContentLayout) page.getView().findViewById(R.id.content_layout);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layers.getLayerView(ContentLayout.LAYER_SERVER_ERROR).isShown();
            }
        });
        // Reads the text view inside the error layer; it must carry the server's wording, not a
        // generic message.
        TextView message = (TextView) layers.getLayerView(ContentLayout.LAYER_SERVER_ERROR).findViewById(R.id.errorText);
        assertTrue(message.getText().toString().contains("活动不存在"));
    }
}
