package com.pelvolin.ui.orderpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.gui.OrderConfirmActivity;
import com.pelvolin.ui.orderpay.gui.PayPasswordDialogActivity;
import com.pelvolin.ui.orderpay.gui.PaymentResultActivity;
import com.pelvolin.ui.orderpay.manager.PayPassWordManager;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The order confirm page (route 91) from the goods page and from the cart: the address, the goods
 * by shop, the freight, the coupon, the total, and the submit that creates the order and hands it
 * to the chosen payment.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.server();
        Shop.sku(server, "g1", "g1-white-m", "39.90", 20);
        Shop.sku(server, "g3", "g3-white-m", "59.00", 5);
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The order's total, once the page has shown its first answer. */
    private static String total(final OrderConfirmActivity page) throws Exception {
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page, R.id.amount_realPrice).length() > 0;
            }
        });
        return text(page, R.id.amount_realPrice);
    }

    /** Two pieces from the goods page: 79.80 of goods, below 99, so 10.00 freight. */
    @Test
    public void fromGoodsShowsAddressAndTotalWithFreight() throws Exception {
        Shop.buyer(server);
        OrderConfirmActivity page = Shop.loaded(OrderConfirmActivity.class,
                Shop.confirmIntent(Shop.goodsInfo("g1", "g1-white-m", 2)), R.id.mContentLayout);
        assertEquals("89.80", total(page));
        assertEquals("李小满", text(page, R.id.orderconfirm_address_name));
    }

    /**
     * From the cart: three pieces of g1 (brand b1, shop s1: 119.70, ships free) and one of g3
     * (shop s2: 59.00 + 10.00 freight); the buyer's b1 coupon (满99减10) is applied by itself.
     * Paying with Alipay creates the order (stock down, cart emptied, coupon used) and the
     * Alipay stand-in's unfinished payment leads to the pay result page.
     */
    @Test
    public void fromCartWithCouponSubmitCreatesUnpaidOrder() throws Exception {
        final Map<String, Object> u = Shop.buyer(server);
        Map<String, Object> pick = new LinkedHashMap<>();
        pick.put("uid", u.get("uid"));
        pick.put("coupon_id", "cp1");
        Map<String, Object> cart = new LinkedHashMap<>();
        cart.put("uid", u.get("uid"));
        cart.put("goods_id", "g1");
        cart.put("sku_id", "g1-white-m");
        cart.put("num", 3);
        synchronized (server.store) {
            server.store.table("coupon_picks").add(pick);
            server.store.table("cart_items").add(cart);
        }
        OrderConfirmActivity page = Shop.loaded(OrderConfirmActivity.class,
                Shop.confirmIntent(Shop.goodsInfo("g1", "g1-white-m", 3, "g3", "g3-white-m", 1)), R.id.mContentLayout);
        assertEquals("178.70", total(page));

        page.findViewById(R.id.jp_orderconfirm_gopay).performClick();
        Map<String, Object> order = Shop.firstOrder(server, u);
        assertEquals("unpaid", order.get("status"));
        assertEquals("6", order.get("pay_type"));
        assertEquals("178.70", order.get("pay_amount"));
        assertEquals("10.00", order.get("coupon_money"));
        assertEquals("used by the order", order.get("order_no"), pick.get("used"));
        synchronized (server.store) {
            assertEquals(17, server.store.find("goods_skus", "sku_id", "g1-white-m").get("stock"));
            assertTrue(!server.store.table("cart_items").contains(cart));
        }
        Intent result = Shop.started(PaymentResultActivity.class);
        assertEquals(order.get("order_no"), result.getStringExtra("order_no"));
        assertEquals("CANCEL", result.getStringExtra("client_pay_code"));
    }

    /** Submitting without an address asks for one and creates nothing. */
    @Test
    public void submitWithoutAddressAsksForOneAndCreatesNothing() throws Exception {
        Map<String, Object> u = com.pelvolin.ui.login.Accounts.loggedIn(server);
        OrderConfirmActivity page = Shop.loaded(OrderConfirmActivity.class,
                Shop.confirmIntent(Shop.goodsInfo("g1", "g1-white-m", 1)), R.id.mContentLayout);
        assertEquals(View.VISIBLE, page.findViewById(R.id.orderconfirm_address_none).getVisibility());
        page.findViewById(R.id.jp_orderconfirm_gopay).performClick();
        Waits.settle(500);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(Shop.shows(dialog.getWindow().getDecorView(), "请填写收货地址"));
        assertTrue(Shop.orders(server, u).isEmpty());
    }

    /**
     * The wallet covers the order: with it switched on, the pay password dialog opens, and the
     * password it hands back pays the order from the wallet at once.
     */
    @Test
    public void walletPaysTheWholeOrderAfterThePassword() throws Exception {
        final Map<String, Object> u = Shop.buyer(server);
        u.put("pay_password", "set:");
        OrderConfirmActivity page = Shop.loaded(OrderConfirmActivity.class,
                Shop.confirmIntent(Shop.goodsInfo("g1", "g1-white-m", 3)), R.id.mContentLayout);
        assertEquals("119.70", total(page));
        ((android.widget.CheckBox) page.findViewById(R.id.order_confirm_purse_selected)).setChecked(true);
        page.findViewById(R.id.jp_orderconfirm_gopay).performClick();
        Shop.started(PayPasswordDialogActivity.class);
        // what the dialog does with the six digits typed
        PayPassWordManager.getInstance().getmPayPassWordSubject().onNext("135790");
        PayPassWordManager.getInstance().getmPayPassWordSubject().onCompleted();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Map<String, Object>> orders = Shop.orders(server, u);
                return !orders.isEmpty() && "paid".equals(orders.get(0).get("status"));
            }
        });
        assertEquals("30.30", String.format("%.2f", Double.parseDouble(String.valueOf(u.get("cash")))
                + Double.parseDouble(String.valueOf(u.get("fund")))));
    }

    /**
     * With the system font at 1.3, the leave dialog lists what leaving gives up (each goods' saving
     * and the coins) and each tag stands whole in its row: the rows are filled by the tags' size in
     * sp, as their TextViews draw them.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void leaveDialogTagsStandWholeWithALargeFont() throws Exception {
        org.robolectric.RuntimeEnvironment.setFontScale(1.3f);
        Shop.buyer(server);
        Shop.sku(server, "g3", "g3-white-m", "59.00", 10);
        OrderConfirmActivity page = Shop.loaded(OrderConfirmActivity.class,
                Shop.confirmIntent(Shop.goodsInfo("g1", "g1-white-m", 7, "g3", "g3-white-m", 8)), R.id.mContentLayout);
        total(page);
        page.onBackPressed();
        Waits.settle(500);
        android.view.ViewGroup tags = (android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.content_container);
        int shown = 0;
        for (int i = 0; i < tags.getChildCount(); i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) tags.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                TextView tag = (TextView) row.getChildAt(j);
                assertTrue(tag.getText() + " is cut in its row", tag.getLineCount() == 1 && tag.getRight() <= row.getWidth());
                shown++;
            }
        }
        assertEquals(3, shown);
    }

    /** Order confirm's goods strip opens the goods list: both shops in their block, the pieces counted in the title. */
    @Test
    public void goodsStripOpensTheGoodsListByShop() throws Exception {
        Shop.buyer(server);
        OrderConfirmActivity page = Shop.loaded(OrderConfirmActivity.class,
                Shop.confirmIntent(Shop.goodsInfo("g1", "g1-white-m", 3, "g3", "g3-white-m", 1)), R.id.mContentLayout);
        total(page);
        page.findViewById(R.id.jp_goods_list).performClick();
        Intent intent = Shop.started(com.pelvolin.ui.orderpay.gui.OrderConfirmGoodsListActivity.class);
        android.app.Activity list = org.robolectric.Robolectric.buildActivity(
                com.pelvolin.ui.orderpay.gui.OrderConfirmGoodsListActivity.class, intent).setup().get();
        assertTrue(Shop.shows(list.getWindow().getDecorView(), "商品清单(共4件)"));
        assertEquals(2, ((android.view.ViewGroup) list.findViewById(R.id.orderconfrim_shopsLy)).getChildCount());
    }

    /**
     * The pay way chosen under "more pay ways" (UnionPay, not the default Alipay) is the one the order
     * is created with, and its pay type hands the server's trade number to the UnionPay page.
     */
    @Test
    public void chosenPayWayIsTheOrdersPayType() throws Exception {
        Map<String, Object> u = Shop.buyer(server);
        OrderConfirmActivity page = Shop.loaded(OrderConfirmActivity.class,
                Shop.confirmIntent(Shop.goodsInfo("g1", "g1-white-m", 1)), R.id.mContentLayout);
        total(page);
        page.findViewById(R.id.order_confirm_others_paylistLy).performClick();
        page.getWindow().getDecorView().findViewWithTag("11").performClick();
        page.findViewById(R.id.jp_orderconfirm_gopay).performClick();
        Intent unionPay = Shop.started(com.pelvolin.ui.orderpay.gui.YinlianPayActivity.class);
        Map<String, Object> order = Shop.firstOrder(server, u);
        assertEquals("11", order.get("pay_type"));
        assertEquals("unpaid", order.get("status"));
        assertTrue(String.valueOf(unionPay.getExtras()).contains("tn" + order.get("pay_no")));
    }

    /**
     * A buyer not yet registered adds the delivery address on the way: a 10-digit phone is refused on
     * the page; with 11 digits the address is kept on the server and the SMS check (type 4) opens.
     */
    @Test
    public void addressAddedOnTheWayIsKeptAndTheSmsCheckOpens() throws Exception {
        com.pelvolin.ui.login.Toasts.forget();
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.pelvolin.ui.orderpay.gui.JPTemaiAddDeliveryAddressActivity.startTemaiAddDeliveryAddressAct(host);
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(
                com.pelvolin.ui.orderpay.gui.JPTemaiAddDeliveryAddressActivity.class,
                org.robolectric.Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        ((TextView) page.findViewById(R.id.deliver_name_text)).setText("周小禾");
        ((TextView) page.findViewById(R.id.deliver_addr_text)).setText("科技园一路8号");
        page.findViewById(R.id.deliver_area_text).performClick();
        for (int level = 0; level < 3 && text(page, R.id.deliver_area_text).isEmpty(); level++) {
            org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Waits.settle(100);
        }
        ((TextView) page.findViewById(R.id.deliver_tel_text)).setText("1390000111");
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1)); // past the double-tap guard
        page.findViewById(R.id.jp_title_right_text).performClick();
        Waits.settle(500);
        assertEquals(page.getString(R.string.deliver_correct_format_tel), com.pelvolin.ui.login.Toasts.shown());
        assertTrue(server.store.table("noreg_addresses").isEmpty());
        ((TextView) page.findViewById(R.id.deliver_tel_text)).setText("13900001111");
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1)); // past the double-tap guard
        page.findViewById(R.id.jp_title_right_text).performClick();

        Intent verify = Shop.started(com.pelvolin.ui.register.gui.JPUserVerifyCodeActivity.class);
        assertEquals(4, verify.getIntExtra("type", 0));
        synchronized (server.store) {
            assertEquals("周小禾", server.store.table("noreg_addresses").get(0).get("username"));
            // the device's address would be every later buyer's without one (shared store)
            server.store.table("noreg_addresses").clear();
        }
    }
}
