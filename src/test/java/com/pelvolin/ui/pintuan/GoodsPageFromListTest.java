/*
 * Checks, on a 360 by 640 dp screen, that tapping a goods row in the main screen's home list opens
 * that goods' detail page and that the page behaves by the goods' kind. The test adds a copy of a
 * stored goods under a new id and waits for the cached menu before it builds the main screen.
 * tapInHomeList finds the row by its view tag, taps it and builds the started detail page from its
 * intent. goodsOf reads the loaded goods from the page's presenter by reflection, and inCart sums
 * the server's cart rows to see what the sku panel bought. The added goods is removed in a finally
 * block, so the shared store is left as it was.
 */
package com.pelvolin.ui.pintuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.Jobs;
import com.base.http.CacheManager2;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.gui.main.NewMainActivity;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.pintuan.bean.PinTuanGoodsBean;
import com.pelvolin.ui.pintuan.mvp.PinTuanGoodsPresenter;
import com.pelvolin.ui.pintuan.ui.PinTuanGoodsDetailActivity;
import com.pelvolin.ui.score.Fixtures;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.start.Drawn;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.ui.start.manager.ConfigureManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * A goods tapped in the home tab's list opens its goods page (route 22): a goods not sold in
 * groups shows its own title, price and picture and is bought alone (into the cart); a group-buy
 * goods shows its group price. On a phone-sized screen, what the user reads and taps lies in the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsPageFromListTest {

    /**
     * Stub API server, started in setUp before each test; its store holds the goods, cart and user
     * tables the checks read.
     */
    private ApiServer server;
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // The logged-in user row; its uid picks this user's rows in inCart.
        user = Accounts.loggedIn(server);
        // The cart manager is a singleton shared across tests, so it is released before each one.
        CartManager.getInstance().release();
    }

    /** The row of the goods in the list under the view (its tag is the goods), or null. */
    private static View rowOf(View view, String goodsId) {
        // Depth-first, pre-order search. A view matches when its block_goods tag is a JPGoodsBean
        // with the wanted id, and the first match is returned, so a row is found before any of its
        // own children.
        Object goods = view.getTag(R.id.block_goods);
        if (goods instanceof JPGoodsBean && goodsId.equals(((JPGoodsBean) goods).getGoods_id())) {
            return view;
        }
        // A view that is not a ViewGroup fails the instanceof check at once and skips the loop; if
        // no child matches, the result is null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = rowOf(((ViewGroup) view).getChildAt(i), goodsId);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** Taps the goods' row in the home tab's list; the goods page it opens. */
    private static PinTuanGoodsDetailActivity tapInHomeList(NewMainActivity main, final String goodsId) throws Exception {
        // The home tab is the fragment tagged "0", and its root view is what gets searched, so
        // that fragment must already be attached.
        final View list = main.getSupportFragmentManager().findFragmentByTag("0").getView();
        // The list fills after a network load, so the row is polled for up to 10 seconds before
        // the tap.
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(list, goodsId) != null;
            }
        });
        rowOf(list, goodsId).performClick();
        // The click may start other screens too, so started intents are drained in order until the
        // one for the goods detail page comes up.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!PinTuanGoodsDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Robolectric does not launch a started intent itself, so the page is built from it by
        // hand and made visible, which gives its views a layout.
        PinTuanGoodsDetailActivity page = Robolectric.buildActivity(PinTuanGoodsDetailActivity.class, next).setup().visible().get();
        // Returns only once Fixtures reports the content layer of content_layout shown.
        Fixtures.contentShown(page, R.id.content_layout);
        return page;
    }

    /** The goods the page loaded (its presenter's). */
    private static PinTuanGoodsBean goodsOf(PinTuanGoodsDetailActivity page) throws Exception {
        // The presenter field is private, so it is read by reflection by its name; renaming that
        // field breaks this helper.
        Field presenter = PinTuanGoodsDetailActivity.class.getDeclaredField("goodsDetailPresenter");
        presenter.setAccessible(true);
        return ((PinTuanGoodsPresenter) presenter.get(page)).getGoodsBean();
    }

    /**
     * Sums num over every cart_items row of this user for the goods. For example, rows with num 1
     * and 2 give 3, and no matching row gives 0.
     */
    private int inCart(String goodsId) {
        int n = 0;
        for (Map<String, Object> c : server.store.table("cart_items")) {
            if (user.get("uid").equals(c.get("uid")) && goodsId.equals(c.get("goods_id"))) {
                // num is parsed through String.valueOf, so a stored number and a stored string
                // both work.
                n += Integer.parseInt(String.valueOf(c.get("num")));
            }
        }
        return n;
    }

    @Test
    public void aGoodsOfTheHomeListOpensItsPageAndIsBoughtAlone() throws Exception {
        // A copy of the second goods row, so the new goods keeps that row's other fields, such as
        // pic_url, which the page's first image is later checked against.
        Map<String, Object> mine = new LinkedHashMap<>(server.store.table("goods").get(1));
        mine.put("goods_id", "g77");
        mine.put("goods_code", "code_g77");
        mine.put("title", "珊瑚绒睡衣套装");
        mine.put("cprice", "66.00");
        mine.put("oprice", "128.00");
        mine.put("item", "jingxuan");
        // The jump url carries type 22 with the goods id, the route the list row follows to the
        // goods page.
        mine.put("goods_jump_url", "qimi://pelvolin?type=22&content=g77");
        // The store is edited while holding its monitor, as in the other store edits here; index 0
        // puts the copy first in the goods table.
        synchronized (server.store) {
            server.store.table("goods").add(0, mine);
        }
        try {
            // Starts loading the settings, then waits up to 10 seconds for the APP_MENU entry to
            // be cached, so the main screen is built after that entry exists.
            ConfigureManager.getSettingLeaf(null);
            Waits.until(10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return CacheManager2.get("APP_MENU") != null;
                }
            });
            NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().visible().get();

            PinTuanGoodsDetailActivity page = tapInHomeList(main, "g77");
            assertTrue(GroupBuyTest.shows(Jobs.inWindow(page.findViewById(R.id.pintuan_title_view)), "珊瑚绒睡衣套装"));
            assertTrue(Drawn.texts(Jobs.inWindow(page.findViewById(R.id.pintuan_detail_cprice))).contains("66.00"));
            // is_pt_goods 0 marks a goods not sold in groups, the case where the page offers
            // buying alone.
            assertEquals(0, goodsOf(page).getIs_pt_goods());
            assertEquals(mine.get("pic_url"), goodsOf(page).getImages().get(0));
            // The picture pager sits inside the image pager view, so both ids are looked up in
            // turn.
            final ViewPager pictures = (ViewPager) page.findViewById(R.id.pintuan_detail_imagepager).findViewById(R.id.pintuan_imagepager_pager);
            // Waits until the pager's first child holds a drawable that is not a BitmapDrawable.
            Waits.until(10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Drawable picture = ((ImageView) pictures.getChildAt(0)).getDrawable();
                    return picture != null && !(picture instanceof BitmapDrawable);
                }
            });

            // the page's one buy button opens the sku panel; 白色 L goes into the cart
            Jobs.inWindow(page.findViewById(R.id.pintuan_btn_info)).performClick();
            // The sku panel is taken as the latest dialog shown after the buy button's click.
            Dialog panel = ShadowDialog.getLatestDialog();
            ((RadioGroup) panel.findViewById(R.id.rg_color)).getChildAt(0).performClick();
            ((RadioGroup) panel.findViewById(R.id.rg_size)).getChildAt(1).performClick();
            // Gives the panel 200 ms to update its selected-sku line before that line is read.
            Waits.settle(200);
            assertTrue(((TextView) panel.findViewById(R.id.sku_selected_txt)).getText().toString().contains("白色、L"));
            // The left button adds the choice to the cart; the server's count for g77 reaching 1
            // shows the add went through.
            panel.findViewById(R.id.sku_left_btn).performClick();
            Waits.until(10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return inCart("g77") == 1;
                }
            });

            // a group-buy goods of the same list shows its group price (39.90 x 0.9); the user
            // taps it after the clicks' 800 ms throttle (SingleClickListener)
            Waits.settle(800);
            // The same tap path is reused on the still-open main screen, this time for the stored
            // goods g1.
            PinTuanGoodsDetailActivity group = tapInHomeList(main, "g1");
            assertEquals(1, goodsOf(group).getIs_pt_goods());
            assertTrue(Drawn.texts(Jobs.inWindow(group.findViewById(R.id.pintuan_detail_cprice))).contains("35.91"));
            assertTrue(GroupBuyTest.shows(Jobs.inWindow(group.findViewById(R.id.pintuan_tuan_layout)), "发起拼团"));
        } finally {
            synchronized (server.store) {
                // Removes the added goods even when an assertion fails, so later tests see the
                // goods table without g77.
                server.store.table("goods").remove(mine);
            }
        }
    }
}
