/*
 * Robolectric tests of the wallet's balance and withdrawal screens against a stub API server. Each
 * test logs a user in through Accounts, which returns that user's record from the server. The
 * tests change the record directly, for example its pay_password, and later read back its cash.
 * Both withdrawals follow the same sequence: enter an amount, press confirm, push the pay password
 * through PayPassWordManager's subject instead of typing it, then wait for the cash to drop. The
 * last test destroys a withdrawal screen and then posts on RxBusManager's bus. It checks that the
 * destroyed screen no longer reacts.
 */
package com.pelvolin.ui.moneybag;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The wallet (route 59): the balance and its cash and fund parts as the server holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Clears recorded toasts so that Toasts.shown in the bank-card test can only return a
        // toast from this test.
        Toasts.forget();
    }

    @Test
    public void showsTheBalanceAndItsParts() throws Exception {
        // Logged in before the activity is built, so the balance request goes out as this user.
        Accounts.loggedIn(server);
        MoneyBagBalanceActivity wallet = Robolectric.buildActivity(MoneyBagBalanceActivity.class).setup().get();
        final TextView balance = (TextView) wallet.findViewById(R.id.balanceTextView);
        // The balance is filled in asynchronously. contentEquals compares the CharSequence
        // directly, so styled text still matches.
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "150.00".contentEquals(balance.getText());
            }
        });
        // The parts add up to the balance: 120.00 cash + 30.00 fund = 150.00.
        assertEquals("120.00", ((TextView) wallet.findViewById(R.id.cash_num)).getText().toString());
        assertEquals("30.00", ((TextView) wallet.findViewById(R.id.fund_num)).getText().toString());
    }

    @Test
    public void withdrawToWechatTakesItFromTheCash() throws Exception {
        final Map<String, Object> user = Accounts.loggedIn(server);
        // Set before the screen opens, because the flow below goes through the pay-password step.
        user.put("pay_password", "set:");
        // paysign is built from the uid, e.g. uid 7 gives "ps-7"; the other extras are passed as
        // they stand.
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.pelvolin.ui.moneybag.gui.WithdrawalsWeChatActivity.class)
                .putExtra("paytype", "3").putExtra("paysign", "ps-" + user.get("uid"))
                .putExtra("type", "2").putExtra("openid", "wx-open-1");
        com.pelvolin.ui.moneybag.gui.WithdrawalsWeChatActivity screen = Robolectric.buildActivity(
                com.pelvolin.ui.moneybag.gui.WithdrawalsWeChatActivity.class, intent).setup().get();
        final TextView name = (TextView) screen.findViewById(R.id.wechar_name);
        // The nickname appearing is the signal that the screen has loaded the account.
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(user.get("nickname")).contentEquals(name.getText());
            }
        });
        com.pelvolin.ui.moneybag.view.WithdrawView form = (com.pelvolin.ui.moneybag.view.WithdrawView) screen.findViewById(R.id.withdrawView);
        // With 120.00 cash, an amount of 500 leaves the confirm button disabled.
        form.getWihtdrawMoneyTextView().setText("500");
        assertEquals(false, form.getOkTextView().isEnabled());
        form.getWihtdrawMoneyTextView().setText("20");
        form.getOkTextView().performClick();
        // Gives the confirm click time to reach the password step before the code is pushed into
        // the subject.
        Waits.settle(200);
        // The password goes in through the manager's subject; onCompleted follows onNext to end
        // that stream.
        com.pelvolin.ui.orderpay.manager.PayPassWordManager.getInstance().getmPayPassWordSubject().onNext("135790");
        com.pelvolin.ui.orderpay.manager.PayPassWordManager.getInstance().getmPayPassWordSubject().onCompleted();
        // Polls the server's record, not the screen: 120.00 - 20 = 100.00.
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "100.00".equals(String.valueOf(user.get("cash")));
            }
        });
        // The newest withdrawal is the last row of the table, and its destination is read from
        // "to".
        assertEquals("微信", server.store.table("withdrawals").get(server.store.table("withdrawals").size() - 1).get("to"));
    }

    @Test
    public void withdrawToBankCardTakesItFromTheCash() throws Exception {
        final Map<String, Object> user = Accounts.loggedIn(server);
        user.put("pay_password", "set:");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        final com.pelvolin.ui.moneybag.gui.WithdrawActivity screen = Robolectric.buildActivity(com.pelvolin.ui.moneybag.gui.WithdrawActivity.class,
                new android.content.Intent(app, com.pelvolin.ui.moneybag.gui.WithdrawActivity.class).putExtra("paytype", "3")
                        .putExtra("paysign", "ps-" + user.get("uid")).putExtra("type", "1")).setup().get();
        final com.pelvolin.ui.moneybag.view.WithdrawView form = (com.pelvolin.ui.moneybag.view.WithdrawView) screen.findViewById(R.id.withdrawView);
        // The available cash shown in the form, 120.00, confirms the account has loaded before any
        // field is touched.
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.getMoney_txt().getText().toString().contains("120.00");
            }
        });
        // Opens the bank list. Its intent is captured and built by hand so that a row can be
        // clicked.
        screen.findViewById(R.id.belongBankTextView).performClick();
        android.app.Activity banks = Robolectric.buildActivity(com.pelvolin.ui.moneybag.gui.BankActivtiy.class,
                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        final android.widget.ListView rows = (android.widget.ListView) banks.findViewById(R.id.mListView);
        // More than two rows are needed because the row at index 2 is the one picked.
        Waits.until(8000, () -> rows.getAdapter().getCount() > 2);
        android.view.View bank = rows.getAdapter().getView(2, null, rows).findViewById(R.id.bankInfo);
        assertEquals(android.view.View.VISIBLE, bank.getVisibility());
        // Picking this row sets the bank on the withdraw screen, which is checked at the end
        // through the "to" value.
        bank.performClick();
        ((TextView) screen.findViewById(R.id.numberTextView)).setText("6225880000001234");
        screen.findViewById(R.id.cityInfoTextView).performClick();
        // Two dialogs open one after another, and each one gets its first item picked.
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        form.getWihtdrawMoneyTextView().setText("20");
        form.getOkTextView().performClick();
        // With every other field filled, the missing card holder's name stops the withdrawal and
        // shows this toast.
        assertEquals("持卡人姓名不能为空", Toasts.shown());
        ((TextView) screen.findViewById(R.id.nameTextView)).setText("小测");
        form.getOkTextView().performClick();
        Waits.settle(200);
        com.pelvolin.ui.orderpay.manager.PayPassWordManager.getInstance().getmPayPassWordSubject().onNext("135790");
        com.pelvolin.ui.orderpay.manager.PayPassWordManager.getInstance().getmPayPassWordSubject().onCompleted();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Also waits for the screen to finish, so the check covers both the server's cash
                // and the screen closing.
                return "100.00".equals(String.valueOf(user.get("cash"))) && screen.isFinishing();
            }
        });
        Waits.settle(300); // the wallet screens still open refresh on the withdrawal's event
        // The destination joins the bank name and the card number with a space.
        assertEquals("招商银行 6225880000001234", server.store.table("withdrawals").get(server.store.table("withdrawals").size() - 1).get("to"));
    }

    /** A withdrawal screen closed after opening the bank list, with no bank picked, takes no later pick. */
    @Test
    public void closedWithdrawScreenLetsGoOfTheBankPick() throws Exception {
        // No pay_password is set here, because this test never reaches a withdrawal.
        Map<String, Object> user = Accounts.loggedIn(server);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<com.pelvolin.ui.moneybag.gui.WithdrawActivity> controller = Robolectric.buildActivity(
                com.pelvolin.ui.moneybag.gui.WithdrawActivity.class, new android.content.Intent(app, com.pelvolin.ui.moneybag.gui.WithdrawActivity.class)
                        .putExtra("paytype", "3").putExtra("paysign", "ps-" + user.get("uid")).putExtra("type", "1")).setup();
        final com.pelvolin.ui.moneybag.view.WithdrawView form = (com.pelvolin.ui.moneybag.view.WithdrawView) controller.get().findViewById(R.id.withdrawView);
        Waits.until(8000, () -> form.getMoney_txt().getText().toString().contains("120.00"));
        TextView bank = (TextView) controller.get().findViewById(R.id.belongBankTextView);
        String before = bank.getText().toString();
        bank.performClick();
        // The screen is destroyed after the bank list was opened but before any bank was picked.
        controller.pause().stop().destroy();
        // Posts a bank name on the bus under String.class, the way a pick would arrive.
        com.pelvolin.ui.moneybag.request.RxBusManager.getInstance().getBus().post(String.class, "招商银行");
        Waits.settle(200);
        // The text is unchanged, which shows the destroyed screen dropped its interest in the
        // pick.
        assertEquals(before, bank.getText().toString());
    }
}
