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
}
