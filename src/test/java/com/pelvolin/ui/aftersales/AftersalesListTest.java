package com.pelvolin.ui.aftersales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.base.http.Controller;
import com.pelvolin.ui.order.Orders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.ApiServer;

/**
 * The after-sales list (route 46, as the user centre opens it): the goods that can be applied for,
 * with the button that starts the module's apply page, and the records with their state.
 */
@RunWith(RobolectricTestRunner.class)
public class AftersalesListTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    /** A paid order's goods can be applied for: the button opens the type page with the line's sgid. */
    @Test
    public void applyTabOpensTypePageOfTheLine() throws Exception {
        Map<String, Object> u = Orders.buyer(server);
        Map<String, Object> order = Orders.order(server, u, "paid", "g1", "g1-w", "59.00", 1, "g2", "g2-r", "25.50", 2);
        Orders.order(server, u, "unpaid", "g3", "g3-b", "10.00", 1);
        Intent intent = Controller.getIntentFromUrl("qimi://pelvolin?type=46&content=0");
        AftersalesListActivity page = Robolectric.buildActivity(AftersalesListActivity.class, intent).setup().visible().get();
        Orders.waitShows(page, "商品g2");
        TextView apply = Orders.text(page.getWindow().getDecorView(), "申请售后");
        assertNotNull(apply);
        apply.performClick();
        Intent next = Orders.started("com.pelvolin.aftersales.apply.gui.AftersalesTypeActivity");
        assertEquals(order.get("order_no") + "-0", next.getStringExtra("sgid"));
        assertEquals(order.get("order_no") + "-0", next.getStringExtra("comParam"));
    }
}
