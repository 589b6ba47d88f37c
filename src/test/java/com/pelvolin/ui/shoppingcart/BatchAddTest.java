/*
 * Drives the order detail's rebuy button against the stub server and checks the outcome on both
 * sides. Each test seeds SKU stock and a closed order for a logged-in buyer, opens the detail
 * through rebuy, then reads the server's cart rows and the latest toast through Carts. When some
 * goods are in stock, the cart screen is started with a reset flag and the detail finishes. When
 * none are, the cart stays empty and the detail stays open.
 */
package com.pelvolin.ui.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.base.http.AppEngine;
import com.pelvolin.ui.order.Orders;
import com.pelvolin.ui.order.gui.OrderDetailActivity;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.shoppingcart.gui.JPShoppingCartActivity;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** Buying a closed order again (the order detail's "再次购买"): its goods go into the cart at once (cart/addbatch). */
@RunWith(RobolectricTestRunner.class)
public class BatchAddTest {

    /**
     * A fresh stub server for each test, started in setUp; every seed and every cart read goes
     * through its store.
     */
    private ApiServer server;
    private Map<String, Object> buyer;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Clears the cart manager, the cached selection and the shared preferences and toast
        // singletons before the buyer is set up, so nothing an earlier test chose or logged in
        // carries over.
        Carts.forgetSelection();
        buyer = Orders.buyer(server);
    }

    private OrderDetailActivity rebuy(Map<String, Object> order) throws Exception {
        // Opens the detail of this order by its order_no; the other two arguments are passed as
        // they stand.
        Intent intent = OrderDetailActivityPresenter.getJPOrderDetailActIntent(AppEngine.getApplication(),
                (String) order.get("order_no"), 0, "");
        OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The detail fills in from the server after setup, so the button is waited for before it
        // is tapped.
        Orders.waitShows(page, "再次购买");
        Orders.tap(page, "再次购买");
        return page;
    }

    /** Of two goods one is sold out: the other goes in (2011), the cart opens and the detail closes. */
    @Test
    public void theGoodsStillInStockGoIntoTheCart() throws Exception {
        Orders.sku(server, "g1", "g1-w", 5);
        Orders.sku(server, "g2", "g2-r", 0);
        // Two order lines: g1-w twice at 59.00, and g2-r once at 25.50, whose stock was just set
        // to 0.
        Map<String, Object> order = Orders.order(server, buyer, "closed", "g1", "g1-w", "59.00", 2, "g2", "g2-r", "25.50", 1);
        final OrderDetailActivity page = rebuy(order);
        Intent cart = Orders.started(JPShoppingCartActivity.class);
        assertTrue(cart.getBooleanExtra("reset", false));
        // The detail closes after the batch-add answer arrives, not during the click, so its
        // finishing is polled.
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        List<Map<String, Object>> items = Carts.items(server, buyer);
        assertEquals(1, items.size());
        assertEquals("g1-w", items.get(0).get("sku_id"));
        // The quantity comes from the order line (2), not a default of 1.
        assertEquals(2, ((Number) items.get(0).get("num")).intValue());
        assertEquals("1件商品已加入购物车，1件已抢光", Carts.toast());
    }

    /** All sold out: refused, nothing in the cart, the detail stays. */
    @Test
    public void nothingInStockIsRefused() throws Exception {
        Orders.sku(server, "g2", "g2-r", 0);
        Map<String, Object> order = Orders.order(server, buyer, "closed", "g2", "g2-r", "25.50", 1);
        OrderDetailActivity page = rebuy(order);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The refusal arrives asynchronously, so the toast text is polled rather than read
                // once.
                return "商品已抢光，加入购物车失败".equals(Carts.toast());
            }
        });
        assertTrue(Carts.items(server, buyer).isEmpty());
        // A refused rebuy must leave the detail open.
        assertFalse(page.isFinishing());
    }
}
