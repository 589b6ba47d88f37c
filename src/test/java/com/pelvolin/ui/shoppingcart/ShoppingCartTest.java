/*
 * Exercises the cart screens end to end against the stub server: JPShoppingCartActivity opened
 * through Carts.open, the push-notification cart JPNewShoppingBagActivity, and the cart tab of
 * NewMainActivity. Each test starts a fresh server, clears shared cart state, seeds SKUs and cart
 * rows with Carts, and drives a screen by clicking its views. It then waits until the rows on
 * screen and the server's cart_items agree. Rows are found by their SKU-id tag, dialogs through
 * ShadowDialog, and the next screen through the application's started-activity queue, which
 * waitForStarted reads.
 */
package com.pelvolin.ui.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.main.NewMainActivity;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.shoppingcart.gui.JPNewShoppingBagActivity;
import com.pelvolin.ui.shoppingcart.gui.JPShoppingCartActivity;
import com.pelvolin.ui.shoppingcart.gui.JPShoppingGiftActivity;
import com.pelvolin.ui.shoppingcart.gui.ShoppingBagFragment;
import com.pelvolin.ui.shoppingcart.view.CartGroupTitleView;
import com.pelvolin.ui.shoppingcart.view.SellShoppingBagItemView;
import com.pelvolin.ui.start.manager.ConfigureManager;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.util.notifiation.JpNotifiationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The cart (JPShoppingCartActivity, which hosts the main screen's cart tab ShoppingBagFragment)
 * against the user's cart on the stub server: the goods by store, the invalid goods, choosing and
 * the totals, changing a count, deleting, the gifts, and settling to order confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    /**
     * Restarted for each test; the cart rows and goods that tests change or read live in its
     * store.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // The cart manager and the cached selection outlive each test's Application, so they are
        // cleared here before every test.
        Carts.forgetSelection();
    }

    /**
     * The container of group titles, goods rows and other list views; the helpers below search
     * under it.
     */
    private static ViewGroup list(JPShoppingCartActivity screen) {
        return (ViewGroup) screen.findViewById(R.id.mLinearLayout);
    }

    private static List<SellShoppingBagItemView> rows(JPShoppingCartActivity screen) {
        return Carts.all(list(screen), SellShoppingBagItemView.class);
    }

    /**
     * Each goods row carries its SKU id as its tag. This returns null while the row is not yet
     * shown, which the waiting conditions check for.
     */
    private static SellShoppingBagItemView row(JPShoppingCartActivity screen, String skuId) {
        return (SellShoppingBagItemView) list(screen).findViewWithTag(skuId);
    }

    /** Clicks the bottom bar's "select all" and waits for the totals of the chosen goods. */
    private static void chooseAll(JPShoppingCartActivity screen, String payText) throws Exception {
        // The totals are recomputed from a server answer, so the helper waits for the pay button's
        // text; the number in it counts units, not rows.
        screen.findViewById(R.id.shoppingbag_bottom_normalselect).performClick();
        Carts.untilText(screen, R.id.shoppingbag_bottom_paybtn, payText);
    }

    private static void confirmDialog() throws Exception {
        // Fails the test at once if no dialog has been shown, rather than with a null pointer on
        // the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void listsTheGoodsByStoreWithTheInvalidOnesAndTotalsTheChosen() throws Exception {
        Map<String, Object> u = Accounts.loggedIn(server);
        // Three SKUs in stock in two stores; the put order also sets the listing order, since the
        // last put is listed first.
        Carts.put(server, u, "g1", Carts.sku(server, "g1", "39.90", 20), 1);
        Carts.put(server, u, "g3", Carts.sku(server, "g3", "59.00", 20), 2);
        Carts.put(server, u, "g2", Carts.sku(server, "g2", "89.00", 20), 1);
        // No SKU row is seeded for g5-gone, so this cart row is the one expected to show as
        // invalid.
        Carts.put(server, u, "g5", "g5-gone", 1);

        JPShoppingCartActivity screen = Carts.open();
        List<CartGroupTitleView> groups = Carts.all(list(screen), CartGroupTitleView.class);
        // Two stores, each with one group title, in the order the cart lists them.
        assertEquals(2, groups.size());
        assertEquals("素语女装店", Carts.text(groups.get(0), R.id.jp_shoppingbag_gift_groupLabel));
        assertEquals("行者生活馆", Carts.text(groups.get(1), R.id.jp_shoppingbag_gift_groupLabel));
        List<SellShoppingBagItemView> rows = rows(screen);
        // Three valid rows plus the invalid one, which comes last.
        assertEquals(4, rows.size());
        // the sold-out SKU is listed last, marked invalid
        View invalid = rows.get(3).findViewById(R.id.jp_shoppingbag_item_invalid);
        assertEquals(View.VISIBLE, invalid.getVisibility());
        assertEquals("失效", ((TextView) invalid).getText().toString());
        // Looked up by its tag rather than by position, so the check holds whatever the order
        // within a store.
        assertEquals("x2", Carts.text(row(screen, "g3-cart"), R.id.skuCountTv));

        // choosing all: 39.90 + 89.00 + 2 x 59.00, less 10 for the first store's 满99减10
        chooseAll(screen, "结算 (4)");
        // The sum is 39.90 + 89.00 + 2 × 59.00 = 246.90, less 10 gives 236.90. "结算 (4)" counts the
        // units 1 + 2 + 1, and the invalid row is not chosen.
        assertEquals("236.90", Carts.text(screen.getWindow().getDecorView(), R.id.shoppingbag_bottom_totalPrice));
        assertEquals("立减 ¥10.00", Carts.text(screen.getWindow().getDecorView(), R.id.shoppingbag_bottom_privateInfo));
    }

    /** The cart a push notification opens (JPNewShoppingBagActivity, with JpNotifiationManager's intent) lists the cart. */
    @Test
    public void theCartOfThePushNotificationListsTheCart() throws Exception {
        Map<String, Object> u = Accounts.loggedIn(server);
        Carts.put(server, u, "g1", Carts.sku(server, "g1", "39.90", 20), 1);
        Carts.put(server, u, "g3", Carts.sku(server, "g3", "59.00", 20), 2);
        // Checks that the notification's intent targets this screen before that intent is used to
        // build it.
        Intent intent = JpNotifiationManager.getShoppingbagNotifiationIntent();
        assertEquals(JPNewShoppingBagActivity.class.getName(), intent.getComponent().getClassName());
        final JPNewShoppingBagActivity screen = Robolectric.buildActivity(JPNewShoppingBagActivity.class, intent).setup().get();
        final ViewGroup list = (ViewGroup) screen.findViewById(R.id.mLinearLayout);
        // The rows appear only after the cart answer, so the count is polled until both SKUs are
        // shown.
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Carts.all(list, SellShoppingBagItemView.class).size() == 2;
            }
        });
        // the last put first: 2 x g3
        assertEquals("x2", Carts.text(Carts.all(list, SellShoppingBagItemView.class).get(0), R.id.skuCountTv));
    }

    /** The push's cart screen in edit mode: "移入收藏" moves the chosen goods to the favorites, not to order confirm. */
    @Test
    public void thePushCartsCollectButtonMovesTheChosenGoodsToTheFavorites() throws Exception {
        final Map<String, Object> u = Accounts.loggedIn(server);
        Carts.put(server, u, "g3", Carts.sku(server, "g3", "59.00", 20), 1);
        Carts.put(server, u, "g1", Carts.sku(server, "g1", "39.90", 20), 1);
        final JPNewShoppingBagActivity screen = Robolectric.buildActivity(JPNewShoppingBagActivity.class,
                JpNotifiationManager.getShoppingbagNotifiationIntent()).setup().get();
        final ViewGroup list = (ViewGroup) screen.findViewById(R.id.mLinearLayout);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Carts.all(list, SellShoppingBagItemView.class).size() == 2;
            }
        });
        // The title's right text switches edit mode, where rows can be chosen for collecting or
        // deleting.
        screen.findViewById(R.id.shoppingbg_title_right_text).performClick();
        // the last put first: g1
        Carts.all(list, SellShoppingBagItemView.class).get(0).findViewById(R.id.jp_shoppingbag_item_select).performClick();
        // In edit mode the bottom bar shows this move-to-favorites button instead of settling.
        screen.findViewById(R.id.shoppingbag_bottom_remove_favor).performClick();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The move runs on the server, so the remaining cart count is polled until it
                // drops to one.
                return Carts.items(server, u).size() == 1;
            }
        });
        assertEquals("g3", Carts.items(server, u).get(0).get("goods_id"));
        // The user's favorites row now holds the goods that was chosen.
        assertEquals("g1", server.store.find("favorites", "uid", u.get("uid")).get("goods_id"));
        // Collecting must not start any screen, order confirm included.
        assertNull(shadowOf(AppEngine.getApplication()).getNextStartedActivity());
    }

    /** The main screen's cart tab (ShoppingBagFragment as NewMainActivity adds it) lists the user's cart. */
    @Test
    public void theMainScreensCartTabListsTheCart() throws Exception {
        Map<String, Object> u = Accounts.loggedIn(server);
        Carts.put(server, u, "g1", Carts.sku(server, "g1", "39.90", 20), 1);
        Carts.put(server, u, "g3", Carts.sku(server, "g3", "59.00", 20), 2);
        // Loads the app configuration, and the main screen is built only after the APP_MENU entry
        // has reached the cache.
        ConfigureManager.getSettingLeaf(null);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CacheManager2.get("APP_MENU") != null;
            }
        });
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The third bottom-bar item is the cart, and its fragment is added under the tag "2".
        main.getBottomBar().getBottomBarItem(2).performClick();
        // Gives the fragment transaction time to run before the fragment is looked up.
        Waits.settle(300);
        final Fragment tab = main.getSupportFragmentManager().findFragmentByTag("2");
        assertTrue(tab instanceof ShoppingBagFragment);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment's view is null until it is created, so it is checked before the
                // rows are counted.
                return tab.getView() != null && Carts.all(tab.getView(), SellShoppingBagItemView.class).size() == 2;
            }
        });
        assertEquals(2, Carts.all(tab.getView(), CartGroupTitleView.class).size());
        assertEquals("x2", Carts.text(tab.getView().findViewWithTag("g3-cart"), R.id.skuCountTv));
        // a tab has no way back
        assertEquals(View.GONE, tab.getView().findViewById(R.id.shoppingbg_title_back).getVisibility());
        // Nothing is chosen yet, so the tab's pay button shows no count.
        assertEquals("结算", Carts.text(tab.getView(), R.id.shoppingbag_bottom_paybtn));
    }

    @Test
    public void withoutLoginTheCartAsksToLogIn() throws Exception {
        // No user is logged in; Carts.open also accepts the empty layer, so it returns without
        // rows.
        JPShoppingCartActivity screen = Carts.open();
        ContentLayout content = (ContentLayout) screen.findViewById(R.id.mContentLayout);
        assertEquals(ContentLayout.LAYER_EMPTY, content.getCurrentLayer());
        assertTrue(rows(screen).isEmpty());
    }

    @Test
    public void changesACountInEditModeUntilTheStockRunsOut() throws Exception {
        Map<String, Object> u = Accounts.loggedIn(server);
        String sku = Carts.sku(server, "g1", "39.90", 20);
        // Carts.put returns the very map it adds to the server's table, so later server updates to
        // num show up in item.
        final Map<String, Object> item = Carts.put(server, u, "g1", sku, 1);
        final JPShoppingCartActivity screen = Carts.open();
        screen.findViewById(R.id.shoppingbg_title_right_text).performClick();
        assertEquals("完成", Carts.text(screen.getWindow().getDecorView(), R.id.shoppingbg_title_right_text));

        // The "+" of the row found by its SKU tag.
        row(screen, sku).findViewById(R.id.jp_shoppingbag_sku_up).performClick();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is looked up again on each poll and null-checked, because the list may
                // be redrawn after the answer.
                SellShoppingBagItemView r = row(screen, "g1-cart");
                return r != null && "2".equals(Carts.text(r, R.id.jp_shoppingbag_sku_count));
            }
        });
        // The server's own row went from 1 to 2.
        assertEquals(2, item.get("num"));

        // meanwhile the stock fell to 2: one more is refused and "+" is turned off
        Carts.sku(server, "g1", "39.90", 2);
        // The "+" is fetched again after the first change, from the row as it is now shown.
        final View up = row(screen, sku).findViewById(R.id.jp_shoppingbag_sku_up);
        up.performClick();
        // Turning off the button follows the server's refusal, so it is polled.
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !up.isEnabled();
            }
        });
        assertEquals("库存不足，最多可买2件", Carts.toast());
        // The refused step leaves the server's count at 2.
        assertEquals(2, item.get("num"));
    }

    @Test
    public void clearsTheInvalidGoodsAndDeletesTheChosenOnes() throws Exception {
        final Map<String, Object> u = Accounts.loggedIn(server);
        Carts.put(server, u, "g1", Carts.sku(server, "g1", "39.90", 20), 1);
        Carts.put(server, u, "g3", Carts.sku(server, "g3", "59.00", 20), 1);
        Carts.put(server, u, "g5", "g5-gone", 1);
        final JPShoppingCartActivity screen = Carts.open();

        // the invalid goods go with one button under their list
        View clear = null;
        // The clear button has no lookup used here, so it is found by its text among all TextViews
        // under the list; the last match wins.
        for (TextView t : Carts.all(list(screen), TextView.class)) {
            if ("清空失效商品".equals(t.getText().toString())) {
                clear = t;
            }
        }
        assertNotNull(clear);
        clear.performClick();
        // Nothing is removed until the dialog's positive button is clicked.
        confirmDialog();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the server and the screen, since the screen redraws only after
                // the server's answer.
                return Carts.items(server, u).size() == 2 && rows(screen).size() == 2;
            }
        });

        // in edit mode a chosen goods is deleted after the confirmation
        screen.findViewById(R.id.shoppingbg_title_right_text).performClick();
        // In edit mode a row's select box chooses only that row, here g1.
        row(screen, "g1-cart").findViewById(R.id.jp_shoppingbag_item_select).performClick();
        screen.findViewById(R.id.shoppingbag_bottom_delete).performClick();
        // Deleting also needs a confirmation, just as clearing did.
        confirmDialog();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only g3 should remain, both on the server and on screen.
                return Carts.items(server, u).size() == 1 && rows(screen).size() == 1;
            }
        });
        assertEquals("g3", Carts.items(server, u).get(0).get("goods_id"));
        assertNotNull(row(screen, "g3-cart"));
    }

    @Test
    public void settlingOpensOrderConfirmWithTheChosenGoods() throws Exception {
        Map<String, Object> u = Accounts.loggedIn(server);
        // One SKU with num 2, so choosing all gives the count 2.
        Carts.put(server, u, "g1", Carts.sku(server, "g1", "39.90", 20), 2);
        JPShoppingCartActivity screen = Carts.open();

        // nothing chosen yet: nothing to settle
        screen.findViewById(R.id.shoppingbag_bottom_paybtn).performClick();
        // The empty-selection toast is read right after the click, with no wait, so the check is
        // made on the screen alone.
        assertEquals("您还没有选择商品哦", Carts.toast());
        // No order confirm is started while nothing is chosen.
        assertNull(shadowOf(AppEngine.getApplication()).getNextStartedActivity());

        chooseAll(screen, "结算 (2)");
        screen.findViewById(R.id.shoppingbag_bottom_paybtn).performClick();
        // Order confirm starts after a server check, so the started-activity queue is polled.
        Intent next = waitForStarted();
        assertEquals("com.pelvolin.ui.orderpay.gui.OrderConfirmActivity", next.getComponent().getClassName());
        String info = next.getStringExtra("goods_info");
        // goods_info is matched as JSON text by its sku_id and num fields; the whole value is the
        // failure message.
        assertTrue(info, info.contains("\"sku_id\":\"g1-cart\"") && info.contains("\"num\":2"));
    }

    @Test
    public void goodsTakenOffSaleBeforeSettlingAreOfferedForRemoval() throws Exception {
        final Map<String, Object> u = Accounts.loggedIn(server);
        Carts.put(server, u, "g1", Carts.sku(server, "g1", "39.90", 20), 1);
        final JPShoppingCartActivity screen = Carts.open();
        chooseAll(screen, "结算 (1)");

        // The goods is taken off sale in the store after it was chosen, so the check happens at
        // settling time.
        Map<String, Object> goods = server.store.find("goods", "goods_id", "g1");
        Object status = goods.get("status");
        goods.put("status", "0");
        try {
            screen.findViewById(R.id.shoppingbag_bottom_paybtn).performClick();
            Waits.until(10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The removal dialog follows the server's answer to the settle request, so it
                    // is polled for.
                    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
                }
            });
            // A goods that is off sale stops settling: nothing is started.
            assertNull(shadowOf(AppEngine.getApplication()).getNextStartedActivity());
            confirmDialog();
            Waits.until(10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Confirming the dialog removes the goods from the user's cart on the server.
                    return Carts.items(server, u).isEmpty();
                }
            });
        } finally {
            // Restored in finally, whether or not the checks above pass.
            goods.put("status", status);
        }
    }

    @Test
    public void theRemovalDialogShowsEachGoodsOwnSizeAndColour() throws Exception {
        Map<String, Object> u = Accounts.loggedIn(server);
        // Each entry is goods id, price, colour and size.
        String[][] goods = {{"g1", "39.90", "白色", "M"}, {"g3", "59.00", "黑色", "L"}, {"g2", "89.00", "红色", "S"}};
        Map<String, String> specs = new HashMap<>();
        for (String[] g : goods) {
            // The SKU record is fetched by its id so that its colour and size can be set to values
            // unique to each goods.
            Map<String, Object> sku = server.store.find("goods_skus", "sku_id", Carts.sku(server, g[0], g[1], 20));
            sku.put("av_zvalue", g[2]);
            sku.put("av_fvalue", g[3]);
            Carts.put(server, u, g[0], (String) sku.get("sku_id"), 1);
            // The expected label, keyed by goods title, is the size, two spaces, then the colour;
            // for g1 that is "M  白色".
            specs.put((String) server.store.find("goods", "goods_id", g[0]).get("title"), g[3] + "  " + g[2]);
        }
        JPShoppingCartActivity screen = Carts.open();
        chooseAll(screen, "结算 (3)");
        // all three are taken off sale before the user settles
        for (String[] g : goods) {
            // Set after choosing, so all three are refused only when settling.
            server.store.find("goods", "goods_id", g[0]).put("status", "0");
        }
        screen.findViewById(R.id.shoppingbag_bottom_paybtn).performClick();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // the user scrolls to the last goods of the dialog's list, whose rows are used again
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.jp_list);
        // Scrolling to the last goods makes the list reuse row views, and each row then shown must
        // carry the spec of the goods named in that same row.
        list.setSelection(2);
        Waits.settle(300);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ViewGroup labels = (ViewGroup) row.findViewById(R.id.jp_shoppingbag_expiregoods_goodsSku);
            assertEquals(specs.get(Carts.text(row, R.id.jp_shoppingbag_expiregoods_title)),
                    ((TextView) labels.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void theChosenGiftGoesToOrderConfirm() throws Exception {
        Map<String, Object> u = Accounts.loggedIn(server);
        // Two at 89.00 make 178.00, which passes 99 and brings up the gift bar.
        Carts.put(server, u, "g2", Carts.sku(server, "g2", "89.00", 20), 2);
        JPShoppingCartActivity screen = Carts.open();
        // 178.00 chosen: the gift bar offers the gifts of 满99
        chooseAll(screen, "结算 (2)");
        // the cart's own bar, beside its bottom view (the list's "猜你喜欢" header has views of the same ids)
        ViewGroup cartRoot = (ViewGroup) screen.findViewById(R.id.jp_shoppingbag_bottomRl).getParent();
        View bar = null;
        // Only direct children of the bottom view's parent are scanned; if none matches, bar stays
        // null and the next line fails.
        for (int i = 0; i < cartRoot.getChildCount(); i++) {
            if (cartRoot.getChildAt(i).getId() == R.id.jp_shoppingbag_bottom_floatLy) {
                bar = cartRoot.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("满99元送赠品", Carts.text(bar, R.id.jp_shoppingbag_bottomfloat_left));
        // The bar's click only queues the gift page's intent, which is read below.
        bar.performClick();
        Intent giftIntent = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
        assertEquals(JPShoppingGiftActivity.class.getName(), giftIntent.getComponent().getClassName());

        JPShoppingGiftActivity gifts = Robolectric.buildActivity(JPShoppingGiftActivity.class, giftIntent).setup().get();
        View other = null;
        // Gift rows are found by their tag, a JPGiftListBean, and the one with gift_id gift2 is
        // the gift not chosen by default.
        for (View v : Carts.all(gifts.getWindow().getDecorView(), View.class)) {
            if (v.getTag() instanceof com.pelvolin.ui.shoppingcart.bean.JPGiftListBean
                    && "gift2".equals(((com.pelvolin.ui.shoppingcart.bean.JPGiftListBean) v.getTag()).getGift_id())) {
                other = v;
            }
        }
        assertNotNull(other);
        other.performClick();
        // Choosing a gift updates the page's summary line at once.
        assertEquals("赠品：旅行分装瓶一套", Carts.text(gifts.getWindow().getDecorView(), R.id.sell_shoppinggift_giftsTV));
        gifts.findViewById(R.id.shoppingcart_gift_confirmBtn).performClick();
        // Confirming closes the gift page and hands the choice back to the cart.
        assertTrue(gifts.isFinishing());

        screen.findViewById(R.id.shoppingbag_bottom_paybtn).performClick();
        Intent next = waitForStarted();
        // The cart passes the chosen gift to order confirm in gifts_param.
        assertEquals("gift2_1", next.getStringExtra("gifts_param"));
    }

    @Test
    public void theGiftPageClosesWhenTheCartHasNoGifts() throws Exception {
        // no cart loaded yet: the page shows no gift group, and back still closes it
        JPShoppingGiftActivity gifts = Robolectric.buildActivity(JPShoppingGiftActivity.class).setup().get();
        // Even with no gift group shown, the back button still closes the page.
        gifts.findViewById(R.id.shoppingcart_gift_backbtn).performClick();
        assertTrue(gifts.isFinishing());
    }

    @Test
    public void theStoresCouponsArePickedUpFromTheCart() throws Exception {
        final Map<String, Object> u = Accounts.loggedIn(server);
        Carts.put(server, u, "g1", Carts.sku(server, "g1", "39.90", 20), 1);
        JPShoppingCartActivity screen = Carts.open();
        // The first group title, the store of g1, offers its coupons on the right.
        CartGroupTitleView group = Carts.all(list(screen), CartGroupTitleView.class).get(0);
        assertEquals("领券", Carts.text(group, R.id.jp_shoppingbag_gift_rightDes));
        group.findViewById(R.id.jp_shoppingbag_gift_rightDes).performClick();
        // The coupon dialog is filled by a server answer, so the wait lasts until its pickup
        // button exists.
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.pickup_coupons_btn) != null;
            }
        });
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("一键领取", Carts.text(dialog.getWindow().getDecorView(), R.id.pickup_coupons_btn));
        dialog.findViewById(R.id.pickup_coupons_btn).performClick();
        // both coupons of the store's brand are the user's now, and the button says so
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button's label changes only after the pickup answer arrives.
                return "已领取".equals(Carts.text(dialog.getWindow().getDecorView(), R.id.pickup_coupons_btn));
            }
        });
        int picked = 0;
        // Counts the pickup rows of this user only; uid values are compared as strings, since
        // their types may differ.
        for (Map<String, Object> p : server.store.table("coupon_picks")) {
            if (String.valueOf(u.get("uid")).equals(String.valueOf(p.get("uid")))) {
                picked++;
            }
        }
        assertEquals(2, picked);
    }

    private static Intent waitForStarted() throws Exception {
        // A one-slot array lets the anonymous Callable hand the intent back out of the wait.
        final Intent[] started = new Intent[1];
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity takes the intent off the queue, so the first one that is
                // not null is kept and the poll stops.
                started[0] = shadowOf(AppEngine.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }
}
