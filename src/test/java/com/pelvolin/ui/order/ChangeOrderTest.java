package com.pelvolin.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.gui.OrderDetailModifyAddressActivity;
import com.pelvolin.ui.order.gui.OrderRebuyActivity;
import com.pelvolin.ui.orderpay.gui.PaymentResultActivity;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.start.Waits;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;
import stubserver.OrdersApi;

/**
 * Changing an order after it was made: its address (the detail's "修改地址", until it ships) and
 * buying it again in one step (the detail's "一键购买", route 100).
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeOrderTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // SellApiPrefs keeps the preferences of the Application it first met: a repayment of an earlier
        // test leaves its refund flag there (the refund result screen clears it when destroyed), which
        // would send this test's payment to the refund result; a new instance reads this test's prefs
        ReflectionHelpers.setStaticField(SellApiPrefs.class, "instance", null);
    }

    @SuppressWarnings("unchecked")
    private static Object addressField(ApiServer server, Map<String, Object> order, String key) {
        synchronized (server.store) {
            return ((Map<String, Object>) order.get("address")).get(key);
        }
    }

    /** A paid order not shipped yet takes the buyer's other address. */
    @Test
    public void changeAddressOfUnshippedOrder() throws Exception {
        final Map<String, Object> u = Orders.buyer(server);
        final Map<String, Object> order = Orders.order(server, u, "paid", "g1", "g1-w", "59.00", 1);
        Intent intent = new Intent(AppEngine.getApplication(), OrderDetailModifyAddressActivity.class);
        intent.putExtra("address", "李小满广东省深圳市南山区");
        intent.putExtra("order_no", (String) order.get("order_no"));
        intent.putExtra("tips", "发货前可修改一次收货地址");
        OrderDetailModifyAddressActivity page = Robolectric.buildActivity(OrderDetailModifyAddressActivity.class, intent).setup().get();
        Orders.waitShows(page, "王大可");
        Orders.tap(page, "王大可");
        page.findViewById(R.id.confirm_modify).performClick();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "王大可".equals(addressField(server, order, "username"));
            }
        });
        assertEquals("广州市", addressField(server, order, "city"));
    }

    /** Buying a received order again makes a new unpaid order of the same goods and hands it to the payment. */
    @Test
    @SuppressWarnings("unchecked")
    public void rebuyMakesNewOrderOfSameGoods() throws Exception {
        final Map<String, Object> u = Orders.buyer(server);
        Orders.sku(server, "g1", "g1-w", 10);
        Orders.sku(server, "g2", "g2-r", 10);
        Map<String, Object> old = Orders.order(server, u, "paid", "g1", "g1-w", "59.00", 1, "g2", "g2-r", "25.50", 2);
        OrdersApi.ship(server.store, (String) old.get("order_no"), "中通快递", "ZT1212121212");
        Intent intent = Controller.getIntentFromUrl("qimi://pelvolin?type=100&content=" + new org.json.JSONObject().put("info", old.get("order_no")));
        OrderRebuyActivity page = Robolectric.buildActivity(OrderRebuyActivity.class, intent).setup().get();
        Orders.waitShows(page, "一键购买");
        page.findViewById(R.id.comfirmPay).performClick();
        Intent result = Orders.started(PaymentResultActivity.class);
        String no = result.getStringExtra("order_no");
        Map<String, Object> made;
        synchronized (server.store) {
            made = server.store.find("orders", "order_no", no);
        }
        assertNotNull(made);
        assertEquals("unpaid", made.get("status"));
        List<Map<String, Object>> items = (List<Map<String, Object>>) made.get("items");
        assertEquals(2, items.size());
        assertTrue(!no.equals(old.get("order_no")));
    }
}
