/*
 * Drives the gold-coin screens through Robolectric against an ApiServer whose store each test
 * seeds or reads. Seeded record rows feed GoldListActivity, ProductsExchangeActivity hands off to
 * ExchangeConfirmActivity, and that screen's exchange changes both the user map and the store
 * tables. setUp logs a user in before every test. Server answers reach the screens asynchronously,
 * so results are awaited by polling with Waits.until. Robolectric only records the intents of
 * started activities, so each test reads the next intent from the application's shadow and builds
 * that screen by hand.
 */
package com.pelvolin.ui.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.goldcoin.gui.ExchangeConfirmActivity;
import com.pelvolin.ui.goldcoin.gui.GoldListActivity;
import com.pelvolin.ui.goldcoin.gui.ProductsExchangeActivity;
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
 * Gold coins: the records list, a goods that coins buy, and its exchange (a phone top-up, so
 * the confirm screen asks for the phone number), refused when the coins do not reach.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldCoinTest {

    /**
     * Tests seed this server's store tables and read back the rows the screens caused.
     */
    private ApiServer server;
    private Application app;
    /**
     * The logged-in user's map. Tests poll its gold and also overwrite it, which only has an
     * effect if the server works on this same map.
     */
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Toasts.forget();
        app = RuntimeEnvironment.getApplication();
        // Needs the server started on the line above, since the login is made against it.
        user = Accounts.loggedIn(server);
    }

    /**
     * Adds a gold_records row owned by the logged-in user, so the list screen's request finds it.
     * The content field repeats the type string.
     */
    private void record(String id, int num, String type) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("uid", user.get("uid"));
        r.put("id", id);
        r.put("num", num);
        r.put("type", type);
        r.put("content", type);
        // The same fixed time value goes on every seeded row; no test here checks it.
        r.put("time", 1700000000L);
        r.put("status", 1);
        server.store.table("gold_records").add(r);
    }

    @Test
    public void theRecordsListShowsTheUsersCoins() throws Exception {
        // Two rows for this user, so the list is expected to settle at exactly two items; the poll
        // below is this test's only check.
        record("r1", 200, "签到奖励");
        record("r2", 150, "邀请好友");
        GoldListActivity list = Robolectric.buildActivity(GoldListActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.goldlist_footer_rcv);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter can still be null before the answer is shown, so it is checked
                // before counting.
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2;
            }
        });
    }

    @Test
    public void exchangesAPhoneTopUpForCoins() throws Exception {
        // The product is asked for by goods_id g200; its exchange button stays disabled until the
        // goods and the user's coins have loaded.
        Intent open = new Intent(app, ProductsExchangeActivity.class).putExtra("goods_id", "g200");
        ProductsExchangeActivity product = Robolectric.buildActivity(ProductsExchangeActivity.class, open).setup().get();
        final Button exchange = (Button) product.findViewById(R.id.product_exchange_bt);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return exchange.isEnabled();
            }
        });
        // The click only records the intent for the confirm screen; that intent is then checked
        // and used to build the screen by hand.
        exchange.performClick();
        Intent confirmIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ExchangeConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        // The product screen is expected to pass the SKU s200 of goods g200 on to the confirm
        // screen.
        assertEquals("s200", confirmIntent.getStringExtra("sku_id"));

        ExchangeConfirmActivity confirm = Robolectric.buildActivity(ExchangeConfirmActivity.class, confirmIntent).setup().get();
        final Button ok = (Button) confirm.findViewById(R.id.exchange_confirm_bt);
        EditText phone = (EditText) confirm.findViewById(R.id.exchange_confirm_phnumber_et);
        // Lets the confirm screen's own loading finish first, so a late answer cannot re-enable
        // the button after the short number below is typed.
        Waits.settle(1500);
        phone.setText("1390000");
        // A 7-digit number such as 1390000 keeps the button off; the 11-digit 13900003333 on the
        // next line is expected to turn it on.
        assertFalse(ok.isEnabled());
        phone.setText("13900003333");
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ok.isEnabled();
            }
        });
        ok.performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares with equals so that a missing or differently typed gold value does not
                // count; 250 is the balance expected once the exchange has taken 100 coins.
                return Integer.valueOf(250).equals(user.get("gold"));
            }
        });
        // By now the server has stored the order and its spending record; the phone number typed
        // above must reach the order.
        Map<String, Object> order = server.store.find("gold_orders", "uid", user.get("uid"));
        assertEquals("13900003333", order.get("telephone"));
        assertEquals("g200", order.get("goods_id"));
        Map<String, Object> spent = server.store.find("gold_records", "uid", user.get("uid"));
        assertEquals(100, spent.get("num"));
        // the answer reaches the screen after the server has changed: it goes on to the records
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity consumes the intent that the peek above only looked at.
        assertEquals(GoldListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAddressPickedOnTheAddressScreenTurnsTheButtonOn() throws Exception {
        // a user with no address yet, exchanging a goods that is sent by post
        Intent open = new Intent(app, ExchangeConfirmActivity.class).putExtra("goods_id", "g100").putExtra("sku_id", "s100");
        // The confirm screen is opened directly, with both goods and SKU ids, bypassing the
        // product screen.
        ExchangeConfirmActivity confirm = Robolectric.buildActivity(ExchangeConfirmActivity.class, open).setup().get();
        final Button ok = (Button) confirm.findViewById(R.id.exchange_confirm_bt);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for the button's label shows that the screen has finished loading; only
                // then is the disabled state meaningful.
                return "确认兑换".contentEquals(ok.getText());
            }
        });
        assertFalse(ok.isEnabled());
        // the address screen answers with the address the user picked there
        JPDeliverInfo picked = new JPDeliverInfo("张三", "13900004444", "幸福路1号");
        picked.setId("a1");
        // The address screen's reply is fed straight into onActivityResult, so the address screen
        // itself never runs.
        shadowOf(confirm).callOnActivityResult(9, 9, new Intent().putExtra("JPDeliverInfo", picked));
        assertTrue(ok.isEnabled());
    }

    @Test
    public void coinsThatDoNotReachLeaveTheButtonOff() throws Exception {
        // Overwrites the user's coins before the product screen asks for them; 40 is expected to
        // fall short of this goods' price.
        user.put("gold", 40);
        Intent open = new Intent(app, ProductsExchangeActivity.class).putExtra("goods_id", "g200");
        ProductsExchangeActivity product = Robolectric.buildActivity(ProductsExchangeActivity.class, open).setup().get();
        final Button exchange = (Button) product.findViewById(R.id.product_exchange_bt);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "金币不足".contentEquals(exchange.getText());
            }
        });
        // The label alone does not prove the button is off, so the disabled state is checked
        // separately.
        assertFalse(exchange.isEnabled());
    }

    @Test
    public void aRecordOpensItsDetail() throws Exception {
        record("r3", 300, "签到奖励");
        GoldListActivity list = Robolectric.buildActivity(GoldListActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.goldlist_footer_rcv);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1;
            }
        });
        // Without a measure and layout pass the RecyclerView has bound no view holders, and
        // position 0 would have none to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The detail screen is built from the intent the row click recorded.
        android.app.Activity detail = Robolectric.buildActivity(
                com.pelvolin.ui.goldcoin.gui.GoldListDetailActivity.class, next).setup().get();
        // The detail screen should show the seeded num 300 as text, together with the record's
        // type string.
        assertEquals("300", ((android.widget.TextView) detail.findViewById(R.id.goldlist_detail_num)).getText().toString());
        assertEquals("签到奖励", ((android.widget.TextView) detail.findViewById(R.id.goldlist_detail_type)).getText().toString());
    }
}
