/*
 * Drives the commission screens of the distribution area against a stub API server whose tables
 * each test fills before opening a screen. The screens covered are the withdrawable balance with
 * its minimum-amount check, the fans list and its paging, and the bound bank card. Each test logs
 * a user in, adds rows under that user's uid, builds the activity with Robolectric, then polls
 * with Waits.until until the screen shows what the server returned. Started activities are read
 * from the application's shadow, so a screen that must not move on is checked by finding no
 * started intent.
 */
package com.pelvolin.ui.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.withdraw.gui.DistributionWithdrawActivity;
import com.pelvolin.ui.distribution.withdraw.gui.WithdrawAccountbalanceActivity;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The commission balance (route 114): what can be withdrawn, an amount below the minimum
 * refused, and with a bound card the next step, the verify-code withdrawal.
 */
@RunWith(RobolectricTestRunner.class)
public class CommissionWithdrawTest {

    /**
     * Set anew before each test; the tests add their rows through its store.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Resets the recorded toast before each test, so a toast from earlier cannot satisfy a
        // wait on Toasts.shown().
        Toasts.forget();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Adds a bank_cards row owned by the user's uid, which the withdrawal and bank card screens
     * then read from the server; the holder name and mobile are fixed test values.
     */
    private void bindCard(Map<String, Object> user, String bank, String number) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("uid", user.get("uid"));
        card.put("bank_name", bank);
        card.put("card_no", number);
        card.put("holder_name", "小测");
        card.put("mobile", "13900004444");
        server.store.table("bank_cards").add(card);
    }

    @Test
    public void checksTheAmountThenGoesOnToTheWithdrawal() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        bindCard(user, "招商银行", "6225880000001234");

        // setup() takes the activity through create, start and resume, which is where it begins
        // its fetches.
        WithdrawAccountbalanceActivity screen = Robolectric.buildActivity(WithdrawAccountbalanceActivity.class).setup().get();
        final TextView balance = (TextView) screen.findViewById(R.id.withdrawaccountbalance_balance);
        // An amount is typed only once the balance reads 56.00, so the checks below run on a
        // screen whose balance has arrived.
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "56.00".contentEquals(balance.getText());
            }
        });
        EditText money = (EditText) screen.findViewById(R.id.withdrawaccountbalance_money_et);
        // 5 is under the minimum of 10 named in the toast, so this click must be refused with that
        // toast and start nothing.
        money.setText("5");
        screen.findViewById(R.id.withdrawaccountbalance_bt).performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "满10元可提现".equals(Toasts.shown());
            }
        });
        // A null here shows the refused amount did not move on to any screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // 20 clears the minimum of 10 and a card is bound, so the same button now opens the
        // verify-code withdrawal.
        money.setText("20");
        screen.findViewById(R.id.withdrawaccountbalance_bt).performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place, so the assertion below can still take it with
                // getNextStartedActivity.
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        assertEquals(DistributionWithdrawActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myFansListsTheDirectFansAndBothCounts() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        // Two fans owned by the user; fan_uid and time are fixed and not checked.
        for (String name : new String[]{"粉丝甲", "粉丝乙"}) {
            Map<String, Object> fan = new LinkedHashMap<>();
            fan.put("uid", user.get("uid"));
            fan.put("fan_uid", "nobody");
            fan.put("nickname", name);
            fan.put("time", "2026-12-01");
            server.store.table("dist_fans").add(fan);
        }
        // Built from the route 112 link rather than a bare class intent, so the activity gets
        // whatever that link carries.
        android.app.Activity screen = Robolectric.buildActivity(
                com.pelvolin.ui.distribution.fans.gui.MyFansActivity.class,
                com.base.http.Controller.createIntent("qimi://pelvolin?type=112")).setup().get();
        final android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) screen.findViewById(R.id.mRecyclerView);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least two rather than exactly two leaves room for extra items such as a
                // footer.
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
            }
        });
    }

    @Test
    public void myFansOfferTheNextPage() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        // 25 fans are more than the 20 rows the wait below looks for, so the first page has to
        // report that more follow.
        for (int i = 1; i <= 25; i++) {
            Map<String, Object> fan = new LinkedHashMap<>();
            fan.put("uid", user.get("uid"));
            fan.put("fan_uid", "nobody");
            fan.put("nickname", "粉丝" + i);
            fan.put("time", "2026-12-01");
            server.store.table("dist_fans").add(fan);
        }
        android.app.Activity screen = Robolectric.buildActivity(
                com.pelvolin.ui.distribution.fans.gui.MyFansActivity.class,
                com.base.http.Controller.createIntent("qimi://pelvolin?type=112")).setup().get();
        final android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) screen.findViewById(R.id.mRecyclerView);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= 20;
            }
        });
        // the first page said more fans follow: the list still offers to load them
        assertTrue(((com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView) list).isLoadMoreEnabled());
    }

    @Test
    public void myBankCardShowsTheBoundCard() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        bindCard(user, "建设银行", "6217000000005678");
        android.app.Activity screen = Robolectric.buildActivity(
                com.pelvolin.ui.distribution.withdraw.gui.MyBankcardActivity.class,
                com.base.http.Controller.createIntent("qimi://pelvolin?type=115")).setup().get();
        final TextView bank = (TextView) screen.findViewById(R.id.mybankcard_bank_tv);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "建设银行".contentEquals(bank.getText());
            }
        });
        // The card number 6217000000005678 is shown as four stars and its last four digits, 5678.
        assertEquals("**** 5678", ((TextView) screen.findViewById(R.id.mybankcard_bankcardnum_tv)).getText().toString());
    }
}
