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
        Toasts.forget();
    }

    @Test
    public void showsTheBalanceAndItsParts() throws Exception {
        Accounts.loggedIn(server);
        MoneyBagBalanceActivity wallet = Robolectric.buildActivity(MoneyBagBalanceActivity.class).setup().get();
        final TextView balance = (TextView) wallet.findViewById(R.id.balanceTextView);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "150.00".contentEquals(balance.getText());
            }
        });
        assertEquals("120.00", ((TextView) wallet.findViewById(R.id.cash_num)).getText().toString());
        assertEquals("30.00", ((TextView) wallet.findViewById(R.id.fund_num)).getText().toString());
    }

    @Test
    public void withdrawToWechatTakesItFromTheCash() throws Exception {
        final Map<String, Object> user = Accounts.loggedIn(server);
        user.put("pay_password", "set:");
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.pelvolin.ui.moneybag.gui.WithdrawalsWeChatActivity.class)
                .putExtra("paytype", "3").putExtra("paysign", "ps-" + user.get("uid"))
                .putExtra("type", "2").putExtra("openid", "wx-open-1");
        com.pelvolin.ui.moneybag.gui.WithdrawalsWeChatActivity screen = Robolectric.buildActivity(
                com.pelvolin.ui.moneybag.gui.WithdrawalsWeChatActivity.class, intent).setup().get();
        final TextView name = (TextView) screen.findViewById(R.id.wechar_name);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(user.get("nickname")).contentEquals(name.getText());
            }
        });
        com.pelvolin.ui.moneybag.view.WithdrawView form = (com.pelvolin.ui.moneybag.view.WithdrawView) screen.findViewById(R.id.withdrawView);
        form.getWihtdrawMoneyTextView().setText("500");
        assertEquals(false, form.getOkTextView().isEnabled());
        form.getWihtdrawMoneyTextView().setText("20");
        form.getOkTextView().performClick();
        Waits.settle(200);
        com.pelvolin.ui.orderpay.manager.PayPassWordManager.getInstance().getmPayPassWordSubject().onNext("135790");
        com.pelvolin.ui.orderpay.manager.PayPassWordManager.getInstance().getmPayPassWordSubject().onCompleted();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "100.00".equals(String.valueOf(user.get("cash")));
            }
        });
        assertEquals("微信", server.store.table("withdrawals").get(server.store.table("withdrawals").size() - 1).get("to"));
    }
}
