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

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Toasts.forget();
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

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
        assertTrue(shown.toString(), shown.contains("56.00"));
        assertTrue(shown.toString(), shown.contains("8.00"));
        assertTrue(shown.toString(), shown.contains("6.00"));
        assertTrue(shown.toString(), shown.contains("我的粉丝(0)"));
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}
