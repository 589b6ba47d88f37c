/*
 * Drives the wallet page and the after-sale repayment screen against the stub server in
 * PayTestCase's server field, seeding rows in its store and reading the same maps back after
 * clicks. wallet() opens the page the way the app's own helper does, then waits for the row
 * container to hold three children. repayment() inserts a repayment row, and repayPage() opens the
 * confirm screen from a route-73 link naming that row's boid. The two repayment tests differ only
 * in whether an Alipay result is set before paying. With none set, the result intent carries
 * CANCEL and the row's status stays "0"; with the canned result set, the status moves to "1".
 */
package com.pelvolin.ui.orderpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.gui.ModifyRetrievePasswordActivity;
import com.pelvolin.ui.orderpay.gui.MyWalletActivity;
import com.pelvolin.ui.orderpay.gui.RefundpayResultActivity;
import com.pelvolin.ui.orderpay.gui.RepaymentConfirmActivity;
import com.pelvolin.ui.start.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The wallet page (its rows from the server) and the after-sale repayment (route 73): what is owed,
 * paying it through Alipay, and its result, paid only when Alipay answers paid.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletAndRepayTest extends PayTestCase {

    /** The wallet page as MyWalletActivity.startMyWalletAct starts it, once its three rows are in. */
    private MyWalletActivity wallet() throws Exception {
        // startMyWalletAct only starts an intent, so a plain host activity is needed for the
        // shadow to record it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyWalletActivity.startMyWalletAct(host);
        // The intent the helper started is replayed so the page is built exactly as launched,
        // extras included.
        Intent intent = shadowOf(host).getNextStartedActivity();
        MyWalletActivity page = Shop.loaded(MyWalletActivity.class, intent, R.id.content_layout);
        final LinearLayout rows = (LinearLayout) page.findViewById(R.id.pay_root_layout);
        // The rows come from the server asynchronously, so this polls (8000 is the first argument)
        // until exactly three children exist rather than reading a half-filled container.
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 3;
            }
        });
        return page;
    }

    @Test
    public void walletPageListsWalletCardAndPoints() throws Exception {
        Shop.buyer(server);
        LinearLayout rows = (LinearLayout) wallet().findViewById(R.id.pay_root_layout);
        // Only the first row's title is pinned here; the other two rows are covered by the count
        // check in wallet().
        assertEquals("钱包", ((TextView) rows.getChildAt(0).findViewById(R.id.pay_tv_title)).getText().toString());
    }

    /** With a pay password set, the title's "支付设置" checks with the server and opens the modify/retrieve choice. */
    @Test
    public void paySettingsOpenThePasswordChoice() throws Exception {
        Map<String, Object> u = Shop.buyer(server);
        // u is the server's live user record, so adding pay_password here changes what the page
        // learns when it asks.
        u.put("pay_password", "held-by-server");
        TextView settings = (TextView) wallet().findViewById(R.id.jp_title_right_text);
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals("支付设置", settings.getText().toString());
        // Lets the pay-password check with the server finish before the click, so the click opens
        // the modify/retrieve choice.
        Waits.settle(500);
        settings.performClick();
        Intent next = Shop.started(ModifyRetrievePasswordActivity.class);
        // The paysign extra is the server's "ps-" plus the uid, and paytype "3" is the value this
        // entry passes; both are pinned.
        assertEquals("ps-" + u.get("uid"), next.getStringExtra("paysign"));
        assertEquals("3", next.getStringExtra("paytype"));
    }

    private Map<String, Object> repayment(Map<String, Object> u, String boid) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("boid", boid);
        b.put("uid", u.get("uid"));
        b.put("order_no", "9200001");
        b.put("refund_price", "12.50");
        b.put("title", "换货补差价");
        b.put("status", "0");
        // The store's tables are shared with the stub server's request handling, so the insert
        // holds the store's lock.
        synchronized (server.store) {
            server.store.table("repayments").add(b);
        }
        return b;
    }

    private RepaymentConfirmActivity repayPage(String boid) throws Exception {
        // A route-73 URL with the boid as content is how the confirm screen is reached; Controller
        // turns it into the launching intent.
        Intent intent = Controller.getIntentFromUrl("qimi://pelvolin?type=73&content=" + boid);
        return Shop.loaded(RepaymentConfirmActivity.class, intent, R.id.mContentLayout);
    }

    /** Alipay left unfinished: the result says the repayment is still owed. */
    @Test
    public void repaymentThroughAlipayStaysOwedUntilAlipayAnswersPaid() throws Exception {
        Map<String, Object> u = Shop.buyer(server);
        final Map<String, Object> b = repayment(u, "bo9001");
        RepaymentConfirmActivity page = repayPage("bo9001");
        assertEquals("12.50", ((TextView) page.findViewById(R.id.refund_price)).getText().toString());
        page.findViewById(R.id.repayment_confirm_gopay).performClick();
        Intent next = Shop.started(RefundpayResultActivity.class);
        // With no result set for Alipay in this test, the pay step reports CANCEL to the result
        // screen.
        assertEquals("CANCEL", next.getStringExtra("client_pay_code"));
        RefundpayResultActivity result = Shop.loaded(RefundpayResultActivity.class, next, R.id.mContentLayout);
        // b is the very map the server holds, so an unchanged "0" shows the server never marked
        // this repayment paid.
        assertEquals("0", b.get("status"));
        assertEquals("补款未完成", ((TextView) result.findViewById(R.id.pay_state_title)).getText().toString());
    }

    @Test
    public void repaymentPaidWhenAlipayAnswersPaid() throws Exception {
        Map<String, Object> u = Shop.buyer(server);
        final Map<String, Object> b = repayment(u, "bo9002");
        // Set before the page opens and before the click, so the pay call made by the click gets
        // this answer.
        PayTask.setResultForTesting("9000", "", "success=\"true\"");
        RepaymentConfirmActivity page = repayPage("bo9002");
        page.findViewById(R.id.repayment_confirm_gopay).performClick();
        Shop.loaded(RefundpayResultActivity.class, Shop.started(RefundpayResultActivity.class), R.id.mContentLayout);
        // The status turns "1" only by the time the result screen has loaded, which is why it is
        // loaded before this check.
        assertEquals("1", b.get("status"));
    }
}
