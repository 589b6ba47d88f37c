package com.pelvolin.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.Jobs;
import com.base.http.AppEngine;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.gui.OrderDetailActivity;
import com.pelvolin.ui.order.gui.OrderModifyActivity;
import com.pelvolin.ui.order.manager.ModifyOrderPresenter;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.orderpay.gui.PaymentResultActivity;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.ApiServer;
import stubserver.OrdersApi;

/**
 * The order detail as the lists open it (OrderDetailActivityPresenter's intent with the order
 * number): cancel, pay, confirm receipt and delete, each by the button the order's state shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderDetailTest {

    private ApiServer server;
    private Map<String, Object> buyer;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        buyer = Orders.buyer(server);
    }

    private OrderDetailActivity open(Map<String, Object> order, String shows) throws Exception {
        Intent intent = OrderDetailActivityPresenter.getJPOrderDetailActIntent(AppEngine.getApplication(),
                (String) order.get("order_no"), 0, "");
        OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        Orders.waitShows(page, shows);
        return page;
    }

    private static void clickTitleAction(OrderDetailActivity page, String text) {
        TextView right = (TextView) page.findViewById(R.id.jp_title_right_text);
        assertEquals(text, right.getText().toString());
        // the title's clicks are throttled app-wide (500 ms, wall clock): the previous test's click must not swallow this one
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        right.performClick();
    }

    /** The reasons layout's own confirm button (the dialog's frame has a hidden one of the same id). */
    private static android.view.View reasonsOk(ListView list) {
        android.view.View v = list;
        while (v.findViewById(R.id.positiveButton) == null) {
            v = (android.view.View) v.getParent();
        }
        return v.findViewById(R.id.positiveButton);
    }

    /**
     * An unpaid order cancelled with a reason closes, and its two pieces go back to stock; only an
     * order whose time to pay ran out shows the timeout tip.
     */
    @Test
    public void cancelUnpaidOrderClosesItAndGivesStockBack() throws Exception {
        Map<String, Object> sku = Orders.sku(server, "g1", "g1-w", 5);
        Map<String, Object> order = Orders.order(server, buyer, "unpaid", "g1", "g1-w", "59.00", 2);
        OrderDetailActivity page = open(order, "待付款");
        clickTitleAction(page, "取消订单");
        Dialog reasons = Orders.dialog("我不想买了");
        ListView list = (ListView) reasons.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        reasonsOk(list).performClick();
        Orders.waitField(server, order, "status", "closed");
        assertEquals("我不想买了", Orders.field(server, order, "cancel_reason"));
        assertEquals(7, Orders.field(server, sku, "stock"));
        Orders.waitShows(page, "交易关闭");
        assertEquals(View.GONE, page.findViewById(R.id.sale_tips_view).getVisibility());

        Map<String, Object> late = Orders.order(server, buyer, "unpaid", "g1", "g1-w", "59.00", 1);
        synchronized (server.store) {
            late.put("expire_time", System.currentTimeMillis() / 1000 - 1);
        }
        OrderDetailActivity closed = open(late, "交易关闭");
        assertEquals(View.VISIBLE, closed.findViewById(R.id.sale_tips_view).getVisibility());
        assertTrue(Orders.shows(closed.findViewById(R.id.sale_tips_view), "订单已超时关闭"));
    }

    /** Paying an unpaid order hands it to the chosen payment; the pay stand-in leaves it unpaid. */
    @Test
    public void payUnpaidOrderOpensPayResult() throws Exception {
        Map<String, Object> order = Orders.order(server, buyer, "unpaid", "g1", "g1-w", "59.00", 1);
        OrderDetailActivity page = open(order, "待付款");
        page.findViewById(R.id.goPay).performClick();
        Intent result = Orders.started(PaymentResultActivity.class);
        assertEquals(order.get("order_no"), result.getStringExtra("order_no"));
        assertEquals("unpaid", Orders.field(server, order, "status"));
    }

    /** A shipped order: confirm receipt makes it received, and the detail then offers evaluation. */
    @Test
    public void confirmReceiptOfShippedOrder() throws Exception {
        Map<String, Object> order = Orders.order(server, buyer, "paid", "g1", "g1-w", "59.00", 1, "g2", "g2-r", "25.50", 3);
        OrdersApi.ship(server.store, (String) order.get("order_no"), "顺丰速运", "SF1000200030");
        OrderDetailActivity page = open(order, "待收货");
        assertEquals(View.GONE, page.findViewById(R.id.sale_tips_view).getVisibility());
        View root = page.getWindow().getDecorView();
        assertTrue(((TextView) Jobs.inWindow(page.findViewById(R.id.order_no))).getText().toString().contains((String) order.get("order_no")));
        for (String shown : new String[] {"¥135.50", "申请售后", "查看物流"}) {
            Jobs.inWindow(Orders.text(root, shown));
        }
        TextView confirm = Jobs.inWindow(Orders.text(root, "确认收货"));
        confirm.performClick();
        Dialog sure = Orders.dialog("sell confirm tips");
        sure.findViewById(R.id.positiveButton).performClick();
        Orders.waitField(server, order, "ship", "received");
        Orders.waitShows(page, "评价晒单");
    }

    /** Only a finished order can be deleted: a received one leaves the lists, an unshipped one offers no delete. */
    @Test
    public void deleteReceivedOrderButNotUnshippedOne() throws Exception {
        Map<String, Object> waiting = Orders.order(server, buyer, "paid", "g1", "g1-w", "59.00", 1);
        OrderDetailActivity first = open(waiting, "待发货");
        assertEquals("取消订单", ((TextView) first.findViewById(R.id.jp_title_right_text)).getText().toString());

        Map<String, Object> order = Orders.order(server, buyer, "paid", "g1", "g1-w", "59.00", 1);
        OrdersApi.ship(server.store, (String) order.get("order_no"), "中通快递", "ZT7788990011");
        synchronized (server.store) {
            order.put("ship", "received");
            order.put("received_time", System.currentTimeMillis() / 1000);
        }
        OrderDetailActivity page = open(order, "交易成功");
        clickTitleAction(page, "删除订单");
        Dialog sure = Orders.dialog("确定要删除订单?");
        sure.findViewById(R.id.negativeButton).performClick();
        Orders.waitField(server, order, "deleted", true);
        assertTrue(!Boolean.TRUE.equals(Orders.field(server, waiting, "deleted")));
    }

    /** The title action of a paid, unshipped order cancels it and the money goes back to the wallet. */
    @Test
    public void cancelPaidOrderRefundsWallet() throws Exception {
        Map<String, Object> order = Orders.order(server, buyer, "paid", "g1", "g1-w", "59.00", 2);
        OrderDetailActivity page = open(order, "待发货");
        clickTitleAction(page, "取消订单");
        Dialog reasons = Orders.dialog("卖家缺货");
        ListView list = (ListView) reasons.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        reasonsOk(list).performClick();
        Orders.waitField(server, order, "status", "closed");
        Waits.settle(300);
        assertEquals("238.00", Orders.field(server, buyer, "cash"));
    }

    /** The orders paid together, which a cancel that jumps lists, are asked for with the app's version as app_version. */
    @Test
    public void relatedOrdersRequestCarriesTheAppVersion() throws Exception {
        Map<String, Object> order = Orders.order(server, buyer, "paid", "g1", "g1-w", "59.00", 1);
        OrderDetailActivity page = open(order, "待发货");
        final Map<String, String> sent = new ConcurrentHashMap<>();
        Map<String, ApiServer.Endpoint> endpoints = ReflectionHelpers.getField(server, "endpoints");
        final ApiServer.Endpoint relation = endpoints.get("/order/relation");
        server.on("/order/relation", r -> {
            sent.putAll(r.params);
            return relation.answer(r);
        });
        try {
            ModifyOrderPresenter.startOrderModifyAct(page, (String) order.get("order_no"));
            Robolectric.buildActivity(OrderModifyActivity.class, Orders.started(OrderModifyActivity.class)).setup();
            Waits.until(10000, () -> sent.containsKey("app_version"));
        } finally {
            server.on("/order/relation", relation);
        }
        assertEquals("5.2.0", sent.get("app_version"));
    }
}
