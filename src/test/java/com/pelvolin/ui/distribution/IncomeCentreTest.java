/*
 * Checks the commission income centre and the lists behind its menu against the stub server's
 * dist_orders and withdrawals tables. Each test logs a user in, writes order or withdrawal rows
 * under that uid, opens the screen, and waits for the rendered rows or texts. The rows helper
 * waits for an exact adapter count that includes one load-more footer. The texts helper gathers
 * the text of every TextView beneath a view, so amounts can be matched without knowing the layout.
 */
package com.pelvolin.ui.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.distribution.income.gui.MyIncomeActivity;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The commission income centre (route 107): the figures computed from the user's distribution
 * orders and the menu to fans, orders, settlements, withdrawals and the bank card.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeCentreTest {

    /**
     * Set anew before each test; rows are added through its store.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Toasts.forget();
    }

    /**
     * Depth-first walk that appends each TextView's text in child order, including EditText and
     * Button since they extend TextView; views that are neither a TextView nor a ViewGroup add
     * nothing.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Every order shares one fixed title, amount and month, so only commission and the settled
     * flag vary; the tests pass "1" for a settled order and "0" for a pending one.
     */
    private void order(Map<String, Object> user, String commission, String settled) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("uid", user.get("uid"));
        o.put("title", "商品");
        o.put("amount", "100.00");
        o.put("commission", commission);
        o.put("settled", settled);
        o.put("month", "2024-05");
        server.store.table("dist_orders").add(o);
    }

    @Test
    public void showsSettledAndPendingCommission() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        order(user, "8.00", "1");
        order(user, "4.50", "0");
        order(user, "1.50", "0");
        MyIncomeActivity screen = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        final LinearLayout content = screen.getContentView();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getChildCount() == 2;
            }
        });
        List<String> shown = new ArrayList<>();
        texts(content, shown);
        // 8.00 is the single settled order and 6.00 is the pending 4.50 + 1.50; the fans entry
        // reads zero because no dist_fans rows were added.
        assertTrue(shown.toString(), shown.contains("56.00"));
        assertTrue(shown.toString(), shown.contains("8.00"));
        assertTrue(shown.toString(), shown.contains("6.00"));
        assertTrue(shown.toString(), shown.contains("我的粉丝(0)"));
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    /**
     * Waits until the adapter holds exactly count rows plus the one footer; a list with more items
     * never matches, so reaching the count also shows there are no extra rows.
     */
    private static android.support.v7.widget.RecyclerView rows(View page, int id, final int count) throws Exception {
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) page.findViewById(id);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the rows and the load-more footer
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count + 1;
            }
        });
        return list;
    }

    /**
     * Builds the activity from the app link whose type is the given route number.
     */
    private android.app.Activity open(Class<? extends android.app.Activity> screen, int route) {
        return org.robolectric.Robolectric.buildActivity(screen,
                com.base.http.Controller.createIntent("qimi://pelvolin?type=" + route)).setup().get();
    }

    @Test
    public void ordersListTheUsersDistributionOrders() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        order(user, "8.00", "1");
        order(user, "4.50", "0");
        android.app.Activity screen = open(com.pelvolin.ui.distribution.order.gui.TkOrderListActivity.class, 109);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(com.pelvolin.ui.R.id.mViewPager);
        // Reads the list from the view of the pager's first fragment; two orders give two rows
        // plus the footer.
        rows(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView(), com.pelvolin.ui.R.id.mRecyclerView, 2);
    }

    @Test
    public void ordersLoadTheNextPageAtTheBottom() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        // 25 orders: the first page fills 20 rows, so the adapter holds 21 with the footer, and 26
        // once the next page arrives.
        for (int i = 0; i < 25; i++) {
            order(user, "1.00", "0");
        }
        android.app.Activity screen = open(com.pelvolin.ui.distribution.order.gui.TkOrderListActivity.class, 109);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(com.pelvolin.ui.R.id.mViewPager);
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        android.support.v7.widget.RecyclerView list = rows(page, com.pelvolin.ui.R.id.mRecyclerView, 20);
        // the first page said more orders follow: scrolling to the end asks for them
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // 25 rows plus the footer show that the second page added the last five orders.
        rows(page, com.pelvolin.ui.R.id.mRecyclerView, 25);
    }

    @Test
    public void settlementsGroupTheSettledOrdersByMonth() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        // Two settled orders in the one shared month and one pending: the month's settled total is
        // 8.00 + 2.00 = 10.00, with the pending 4.50 left out.
        order(user, "8.00", "1");
        order(user, "2.00", "1");
        order(user, "4.50", "0");
        android.app.Activity screen = open(com.pelvolin.ui.distribution.order.gui.SettleListActivity.class, 108);
        // The settle list sits in the activity's own layout, so it is found from the decor view
        // rather than from a fragment.
        rows(screen.getWindow().getDecorView(), com.pelvolin.ui.R.id.mRecyclerView, 3);
        List<String> shown = new ArrayList<>();
        texts(screen.findViewById(com.pelvolin.ui.R.id.mRecyclerView), shown);
        assertTrue(shown.toString(), shown.contains("10.00"));
    }

    @Test
    public void withdrawalRecordsListTheCommissionWithdrawals() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        // Two withdrawals of kind commission; the ids are built from the amount, so they differ.
        for (String money : new String[]{"20.00", "15.00"}) {
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("uid", user.get("uid"));
            w.put("id", "w" + money);
            w.put("money", money);
            w.put("to", "招商银行");
            w.put("status", "1");
            w.put("kind", "commission");
            server.store.table("withdrawals").add(w);
        }
        android.app.Activity screen = open(com.pelvolin.ui.distribution.withdraw.gui.WithdrawRecordActivity.class, 110);
        // This screen's list has its own id rather than mRecyclerView, and it also counts one
        // footer.
        rows(screen.getWindow().getDecorView(), com.pelvolin.ui.R.id.withdraw_record_footer_rcv, 2);
    }
}
