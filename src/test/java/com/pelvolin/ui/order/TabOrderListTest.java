package com.pelvolin.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.base.http.Controller;
import com.pelvolin.sell.SellOrderListActivity;
import com.pelvolin.ui.order.gui.OrderDetailActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.gui.taborder.TabOrderListActivity;
import com.pelvolin.ui.order.gui.taborder.TabOrderListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.ApiServer;
import stubserver.OrdersApi;

/**
 * The order list by tab (route 20, as the user centre and the pay result open it): the tabs of
 * the server's menu, each tab's orders with their state and buttons, and a row's way to its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TabOrderListTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    private static TabOrderListActivity open(String tab) {
        Intent intent = Controller.getIntentFromUrl("qimi://pelvolin?type=20&content=" + tab);
        return Robolectric.buildActivity(TabOrderListActivity.class, intent).setup().visible().get();
    }

    /**
     * All orders: an unpaid and a paid one with their states (the unpaid one counts down the 30
     * minutes it has left; it fills the screen, so the paid one is seen under its tab); a row's
     * detail button opens its detail.
     */
    @Test
    public void allTabShowsOrdersAndOpensDetail() throws Exception {
        Map<String, Object> u = Orders.buyer(server);
        Map<String, Object> unpaid = Orders.order(server, u, "unpaid", "g1", "g1-w", "59.00", 2);
        Orders.order(server, u, "paid", "g2", "g2-r", "25.50", 1);
        TabOrderListActivity page = open("0");
        Orders.waitShows(page, "去付款");
        Orders.waitShows(page, OrdersApi.SHOP_NAME + "29分");
        TextView detail = Orders.text(page.getWindow().getDecorView(), "订单详情");
        assertNotNull(detail);
        detail.performClick();
        Intent next = Orders.started(OrderDetailActivity.class);
        assertEquals(unpaid.get("order_no"), next.getStringExtra("content"));
        // the tab strip takes taps through its gesture detector
        View tab = (View) Orders.text(page.getWindow().getDecorView(), "待发货").getParent();
        long now = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Orders.waitShows(page, "提醒发货");
    }

    /**
     * 45 paid orders, 20 a page: a second load-more that comes while the first one still runs is
     * dropped, and the next load-more still brings page 3, so all 45 orders are listed.
     */
    @Test
    public void loadMoreDroppedWhileOneRunsSkipsNoPage() throws Exception {
        Map<String, Object> u = Orders.buyer(server);
        for (int i = 0; i < 45; i++) {
            Orders.order(server, u, "paid", "g2", "g2-r", "25.50", 1);
        }
        TabOrderListActivity page = open("0");
        final TabOrderListFragment tab = shownTab(page);
        final android.widget.ListView list = (android.widget.ListView) tab.getView().findViewById(R.id.mListView);
        waitRows(list, 20);
        tab.onLoad();
        tab.onLoad();
        waitRows(list, 40);
        tab.onLoad();
        waitRows(list, 45);
    }

    /** The sell module's list intent for the unpaid orders, not from a push, opens that list. */
    @Test
    public void sellListIntentOpensTheUnpaidOrders() throws Exception {
        Intent intent = SellOrderListActivity.getJPOderListIntent(org.robolectric.RuntimeEnvironment.getApplication(), 0, "", "1");
        SellOrderListActivity page = Robolectric.buildActivity(SellOrderListActivity.class, intent).setup().get();
        Orders.waitShows(page, "待付款订单");
    }

    private static TabOrderListFragment shownTab(final TabOrderListActivity page) throws Exception {
        final TabOrderListFragment[] shown = new TabOrderListFragment[1];
        com.pelvolin.ui.start.Waits.until(10000, new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
                    if (f instanceof TabOrderListFragment && f.getUserVisibleHint()) {
                        shown[0] = (TabOrderListFragment) f;
                    }
                }
                return shown[0] != null;
            }
        });
        return shown[0];
    }

    private static void waitRows(final android.widget.ListView list, final int rows) throws Exception {
        com.pelvolin.ui.start.Waits.until(10000, new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= rows;
            }
        });
        com.pelvolin.ui.start.Waits.settle(300);
        assertEquals(rows, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
