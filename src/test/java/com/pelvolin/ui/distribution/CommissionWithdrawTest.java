package com.pelvolin.ui.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Toasts.forget();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void checksTheAmountThenGoesOnToTheWithdrawal() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("uid", user.get("uid"));
        card.put("bank_name", "招商银行");
        card.put("card_no", "6225880000001234");
        card.put("holder_name", "小测");
        card.put("mobile", "13900004444");
        server.store.table("bank_cards").add(card);

        WithdrawAccountbalanceActivity screen = Robolectric.buildActivity(WithdrawAccountbalanceActivity.class).setup().get();
        final TextView balance = (TextView) screen.findViewById(R.id.withdrawaccountbalance_balance);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "56.00".contentEquals(balance.getText());
            }
        });
        EditText money = (EditText) screen.findViewById(R.id.withdrawaccountbalance_money_et);
        money.setText("5");
        screen.findViewById(R.id.withdrawaccountbalance_bt).performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "满10元可提现".equals(Toasts.shown());
            }
        });
        assertNull(shadowOf(app).getNextStartedActivity());

        money.setText("20");
        screen.findViewById(R.id.withdrawaccountbalance_bt).performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        assertEquals(DistributionWithdrawActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
