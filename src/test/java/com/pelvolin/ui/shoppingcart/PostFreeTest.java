/*
 * Checks two pages reached from the cart: the free-shipping page opened through route 82, and a
 * store activity's goods page opened from the cart's activity row. Tests put SKUs into the
 * logged-in user's server cart with Carts. They open the cart when its choices or rows matter,
 * then build the target page from the intent that Controller or the click produced. Each assertion
 * waits on the page's own views, because every screen fills in from stub-server answers after
 * setup.
 */
package com.pelvolin.ui.shoppingcart;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.shoppingcart.gui.ActivitySkiphopActivity;
import com.pelvolin.ui.shoppingcart.gui.JPPostFreeActivity;
import com.pelvolin.ui.shoppingcart.gui.JPShoppingCartActivity;
import com.pelvolin.ui.shoppingcart.view.ActivityView;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The add-ons the cart leads to: free shipping (JPPostFreeActivity, route 82 as the cart's postage
 * links name it: one page per store, each telling how far the chosen goods are from free shipping)
 * and a store activity's goods (ActivitySkiphopActivity, route 98).
 */
@RunWith(RobolectricTestRunner.class)
public class PostFreeTest {

    /**
     * Restarted for each test in setUp, together with a reset of the shared cart state.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Without this, a selection or login left by an earlier test would change which goods
        // count as chosen.
        Carts.forgetSelection();
    }

    @Test
    public void tellsHowMuchTheChosenGoodsOfAStoreLackForFreeShipping() throws Exception {
        Map<String, Object> u = Accounts.loggedIn(server);
        // g14 at 9.90 and g1 at 39.90 belong to two different stores, which gives the
        // free-shipping page two tabs.
        Carts.put(server, u, "g14", Carts.sku(server, "g14", "9.90", 20), 1);
        Carts.put(server, u, "g1", Carts.sku(server, "g1", "39.90", 20), 1);
        JPShoppingCartActivity cart = Carts.open();
        // The shortfall is counted from the chosen goods, so everything is selected first; the
        // wait on "结算 (2)" confirms the selection took effect before the page is opened.
        cart.findViewById(R.id.shoppingbag_bottom_normalselect).performClick();
        Carts.untilText(cart, R.id.shoppingbag_bottom_paybtn, "结算 (2)");

        Intent intent = Controller.getIntentFromUrl("qimi://pelvolin?type=82");
        // Confirms that route 82 resolves to the free-shipping page before that intent is used to
        // build it.
        assertEquals(JPPostFreeActivity.class.getName(), intent.getComponent().getClassName());
        final JPPostFreeActivity screen = Robolectric.buildActivity(JPPostFreeActivity.class, intent).setup().get();
        // The text stays empty until the first store's answer arrives; only g14 (9.90) is chosen
        // in that store, so 29 − 9.90 leaves 19.10 to go.
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Carts.text(screen.getWindow().getDecorView(), R.id.postfree_post_money_text).length() > 0;
            }
        });
        // the first store of the cart (行者生活馆, 9.90 chosen) is shown first; two stores, two tabs
        assertEquals("满29元包邮，还差19.10元", Carts.text(screen.getWindow().getDecorView(), R.id.postfree_post_money_text));
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.postfree_indicator).getVisibility());
    }

    /** A store of 46 goods on sale: the free-shipping page pages through all of them, 10 a page. */
    @Test
    public void theStoresGoodsArePagedToTheirEnd() throws Exception {
        Map<String, Object> u = Accounts.loggedIn(server);
        Carts.put(server, u, "g14", Carts.sku(server, "g14", "9.90", 20), 1);
        // Locked on the store because the stub server may read it from its own threads while rows
        // are added.
        synchronized (server.store) {
            Map<String, Object> g14 = server.store.find("goods", "goods_id", "g14");
            for (int i = 0; i < 35; i++) {
                // Each clone copies g14's whole row, so it keeps g14's store and on-sale fields;
                // only goods_id changes, which adds 35 goods to that store.
                Map<String, Object> g = new java.util.LinkedHashMap<>(g14);
                g.put("goods_id", "gx" + i);
                server.store.table("goods").add(g);
            }
        }
        Intent intent = Controller.getIntentFromUrl("qimi://pelvolin?type=82");
        final JPPostFreeActivity screen = Robolectric.buildActivity(JPPostFreeActivity.class, intent).setup().get();
        // The counts are cumulative page ends: four full pages of 10, then a last page of 6
        // reaching 46.
        for (final int shown : new int[] {10, 20, 30, 40, 46}) {
            Waits.until(10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    RecyclerView list = (RecyclerView) screen.findViewById(R.id.postfree_sub_list);
                    // The list or its adapter can be missing before the first answer, so both are
                    // null-checked before the cast.
                    BlockAdapter a = list == null ? null : (BlockAdapter) list.getAdapter();
                    if (a == null || a.getList() == null || a.getList().size() < shown) {
                        return false;
                    }
                    // Once a count is reached, the list is scrolled to its last item so the next
                    // page can be requested; the following pass then waits for the larger count.
                    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                    return true;
                }
            });
        }
    }

    /** The store activity of the cart (满99减10): its row opens the activity's goods (route 98, ActivitySkiphopActivity). */
    @Test
    public void theActivityRowOpensTheStoresGoodsOfTheActivity() throws Exception {
        Map<String, Object> u = Accounts.loggedIn(server);
        // A single goods from the store s1 gives exactly one activity row.
        Carts.put(server, u, "g1", Carts.sku(server, "g1", "39.90", 20), 1);
        JPShoppingCartActivity cart = Carts.open();
        List<ActivityView> rows = Carts.all(cart.getWindow().getDecorView(), ActivityView.class);
        assertEquals(1, rows.size());
        rows.get(0).performClick();
        // The row's click only queues an intent on the application; the page is built from that
        // intent below.
        Intent intent = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
        assertEquals(ActivitySkiphopActivity.class.getName(), intent.getComponent().getClassName());

        final ActivitySkiphopActivity page = Robolectric.buildActivity(ActivitySkiphopActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.jp_goods_list);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the adapter is a BlockAdapter holding a non-empty list, which
                // happens only after the page's answer arrives.
                return list.getAdapter() instanceof BlockAdapter && ((BlockAdapter) list.getAdapter()).getList() != null
                        && !((BlockAdapter) list.getAdapter()).getList().isEmpty();
            }
        });
        // A TreeSet sorts the ids as strings, so "g12" comes before "g2" in the expected text.
        TreeSet<String> ids = new TreeSet<>();
        for (Object g : ((BlockAdapter) list.getAdapter()).getList()) {
            ids.add(((JPGoodsBean) g).getGoods_id());
        }
        // the goods on sale of the store s1, whose activity it is
        assertEquals("[g1, g12, g2, g4, g6]", ids.toString());
        // The coupon description loads separately from the list, so it gets its own wait.
        Carts.untilText(page, R.id.coupon_description, "满99元减10元");
    }
}
