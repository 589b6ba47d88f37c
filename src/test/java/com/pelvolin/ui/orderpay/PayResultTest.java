/*
 * Seeds unpaid orders straight into the server's orders table and opens PaymentResultActivity the
 * way PayResultPresenter starts it. It then checks what the page shows and what the server's order
 * becomes. PayTestCase supplies the server and resets PayTask's canned answer after each test, so
 * an answer set in one test does not reach the next. Times are in seconds since the epoch, the
 * unit expire_time is stored in.
 */
package com.pelvolin.ui.orderpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.gui.PaymentResultActivity;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;
import com.pelvolin.ui.start.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The pay result (route 95) of an order: unpaid it offers to pay again, and paying again through
 * Alipay (made to answer paid here) settles it; an order whose time ran out shows it is closed and
 * gives its stock back.
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest extends PayTestCase {

    /** An unpaid order of one piece of g1 as settle/create leaves it. */
    private Map<String, Object> order(Map<String, Object> u, String no, long expireTime) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("goods_id", "g1");
        item.put("sku_id", "g1-white-m");
        item.put("num", 1);
        item.put("images", "");
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(item);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("order_no", no);
        // pay_no is derived from the order number, so "9100001" gives "P9100001".
        o.put("pay_no", "P" + no);
        o.put("uid", u.get("uid"));
        o.put("kind", "common");
        o.put("status", "unpaid");
        o.put("create_time", System.currentTimeMillis() / 1000);
        // expireTime is in seconds; a value before now makes an order that is already out of time.
        o.put("expire_time", expireTime);
        o.put("pay_type", "6");
        o.put("pay_amount", "49.90");
        o.put("purse_amount", "0.00");
        o.put("extra_pay", "49.90");
        o.put("coins", 0);
        o.put("card_param", "");
        o.put("items", items);
        // The order is added under the same store lock that Shop uses for every table.
        synchronized (server.store) {
            server.store.table("orders").add(o);
        }
        return o;
    }

    /** The result page as PayResultPresenter.startJPPayResultActivity starts it. */
    private PaymentResultActivity result(Map<String, Object> o, String clientCode) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The client code is the pay app's answer as the page receives it; "CANCEL" and "UNKNOWN"
        // are the two codes used here.
        PayResultPresenter.startJPPayResultActivity(host, (String) o.get("pay_no"), (String) o.get("order_no"), clientCode);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Shop.loaded returns only after content_layout has left its loading layer, so the order's
        // state has already been fetched.
        return Shop.loaded(PaymentResultActivity.class, intent, R.id.content_layout);
    }

    @Test
    public void unpaidOrderIsPaidAgainThroughAlipay() throws Exception {
        Map<String, Object> u = Shop.buyer(server);
        // Setting the expiry 1200 seconds ahead keeps the order open for twenty minutes.
        final Map<String, Object> o = order(u, "9100001", System.currentTimeMillis() / 1000 + 1200);
        // With CANCEL and an open order, the page offers the go-pay button and leaves the order
        // unpaid.
        final PaymentResultActivity page = result(o, "CANCEL");
        final View goPay = page.findViewById(R.id.pay_result_fail_order_gopay);
        assertEquals(View.VISIBLE, goPay.getVisibility());
        assertEquals("unpaid", o.get("status"));

        // PayTask then answers as paid, so the click runs the pay-again path all the way through
        // to the server.
        PayTask.setResultForTesting("9000", "", "success=\"true\"");
        goPay.performClick();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "paid".equals(o.get("status"));
            }
        });
        // paid_by matches the pay type the order was made with.
        assertEquals("6", o.get("paid_by"));
    }

    /** The unpaid result shown again (a new intent) still opens the order detail once when time runs out. */
    @Test
    public void unpaidResultShownAgainOpensTheOrderDetailOnceWhenTimeRunsOut() throws Exception {
        Map<String, Object> u = Shop.buyer(server);
        Map<String, Object> o = order(u, "9100003", System.currentTimeMillis() / 1000 + 1200);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayResultPresenter.startJPPayResultActivity(host, (String) o.get("pay_no"), (String) o.get("order_no"), "CANCEL");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The controller is kept so that the same intent can be delivered a second time with
        // newIntent.
        org.robolectric.android.controller.ActivityController<PaymentResultActivity> page =
                Robolectric.buildActivity(PaymentResultActivity.class, intent).setup();
        Waits.settle(1000);
        page.newIntent(intent);
        Waits.settle(1000);
        // Idling the main looper for 21 minutes moves the clock past the 1200-second expiry, which
        // fires anything either delivery scheduled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(21));
        int details = 0;
        // Every intent the app started is drained from the application's list, and only the order
        // detail ones are counted. Exactly one means the second delivery led to no second detail
        // screen.
        for (Intent next; (next = shadowOf(host.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith("OrderDetailActivity")) {
                details++;
            }
        }
        assertEquals(1, details);
    }

    @Test
    public void orderWhoseTimeRanOutIsClosedAndGivesItsStockBack() throws Exception {
        // The stock of g1 is set to 7; the hand-made order holds one piece that was never taken
        // from that stock.
        Map<String, Object> sku = Shop.sku(server, "g1", "g1-white-m", "39.90", 7);
        Map<String, Object> u = Shop.buyer(server);
        // The order expired 5 seconds before the page opens.
        Map<String, Object> o = order(u, "9100002", System.currentTimeMillis() / 1000 - 5);
        PaymentResultActivity page = result(o, "UNKNOWN");
        // The brief settle lets the page's request reach the server before the store is checked.
        Waits.settle(300);
        assertEquals("closed", o.get("status"));
        // Closing gives back the order's one piece, so 7 + 1 = 8.
        assertEquals(8, sku.get("stock"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.pay_result_order_timeout_order_tips).getVisibility());
    }
}
