package com.pelvolin.ui.delivery;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.pelvolin.sell.JPDeliveryActivity;
import com.pelvolin.sell.bean.JPLogisticsBean;
import com.pelvolin.ui.delivery.gui.MultdexExpressActivity;
import com.pelvolin.ui.delivery.gui.PackageInfoActivity;
import com.pelvolin.ui.delivery.manager.MultdexExpessPresenter;
import com.pelvolin.ui.order.Orders;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.ApiServer;
import stubserver.OrdersApi;

/**
 * Delivery tracking as the order detail opens it (MultdexExpessPresenter's intent): the parcels of
 * a shipped order with their newest step, a parcel's own page, and the reminder of an unshipped one.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    private static MultdexExpressActivity open(Map<String, Object> order) {
        Intent intent = new Intent(AppEngine.getApplication(), MultdexExpressActivity.class);
        intent.putExtra("orderNum", (String) order.get("order_no"));
        intent.putExtra("isScrollToBottom", false);
        return Robolectric.buildActivity(MultdexExpressActivity.class, intent).setup().get();
    }

    /** A shipped order shows its company, number and newest step; tapping the parcel opens its page. */
    @Test
    public void shippedOrderShowsParcelAndOpensPackagePage() throws Exception {
        Map<String, Object> u = Orders.buyer(server);
        Map<String, Object> order = Orders.order(server, u, "paid", "g1", "g1-w", "59.00", 2);
        OrdersApi.ship(server.store, (String) order.get("order_no"), "顺丰速运", "SF3344556677");
        OrdersApi.trace(server.store, (String) order.get("order_no"), "【深圳市】快件已到达南山营业点");
        MultdexExpressActivity page = open(order);
        Orders.waitShows(page, "快件已到达南山营业点");
        assertNotNull(Orders.text(page.getWindow().getDecorView(), "顺丰速运"));
        // the parcel's header row (name, pictures, "共2件") opens the parcel's page
        TextView count = Orders.text(page.getWindow().getDecorView(), "共2件");
        assertNotNull(count);
        ((android.view.View) count.getParent()).performClick();
        Intent next = Orders.started(PackageInfoActivity.class);
        assertTrue(next.getStringExtra("title").endsWith("商品清单"));
        // the parcel's page lists its goods, each picture with its count
        PackageInfoActivity parcel = Robolectric.buildActivity(PackageInfoActivity.class, next).setup().get();
        Orders.waitShows(parcel, "x2");
    }

    /** An order not shipped yet offers the reminder; it reaches the shop once a day. */
    @Test
    public void unshippedOrderRemindsShop() throws Exception {
        Map<String, Object> u = Orders.buyer(server);
        Map<String, Object> order = Orders.order(server, u, "paid", "g1", "g1-w", "59.00", 1);
        MultdexExpressActivity page = open(order);
        Orders.waitShows(page, "催发货");
        Orders.text(page.getWindow().getDecorView(), "催发货").performClick();
        Orders.waitField(server, order, "reminds", 1);
    }

    /** A returned parcel without any trace yet (after-sales "view logistics") shows the no-logistics note. */
    @Test
    public void returnedParcelWithoutTraceShowsNote() throws Exception {
        JPLogisticsBean bean = new JPLogisticsBean(new JSONObject().put("companyName", "顺丰速运").put("express_no", "SF3344556677"));
        Intent intent = new Intent(AppEngine.getApplication(), JPDeliveryActivity.class)
                .putExtra("JPLogisticsBean", bean).putExtra("fromRefund", true);
        Activity page = Robolectric.buildActivity(JPDeliveryActivity.class, intent).setup().get();
        Orders.waitShows(page, page.getString(com.pelvolin.sell.R.string.sell_not_logistics_info));
    }
}
