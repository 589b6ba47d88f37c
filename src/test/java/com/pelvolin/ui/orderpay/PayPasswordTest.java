/*
 * Opens PayPasswordActivity and ModifyRetrievePasswordActivity through their own start methods
 * from a bare host Activity, then types digits into MyKeyboard. It checks the buyer's row on the
 * ApiServer and the screens started next. Server answers arrive after the typing, so each step
 * waits with Waits.until on a visible effect before it asserts.
 */
package com.pelvolin.ui.orderpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.gui.PayPasswordActivity;
import com.pelvolin.ui.orderpay.view.MyKeyboard;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The pay password: set by typing it twice; a change first checks the current one, and a wrong
 * current password is refused with the count of tries left.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.server();
    }

    /**
     * The intent is captured from the host and replayed into a real activity, so the extras are
     * exactly what startPayPasswordAct puts in. The tests pass type 1 to set a password and 2 to
     * change one.
     */
    private PayPasswordActivity page(int type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayPasswordActivity.startPayPasswordAct(host, type, "ps-test", "3");
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PayPasswordActivity.class, intent).setup().get();
    }

    /**
     * Each char is passed as the key code itself, since a char widens to int ('2' becomes 50); the
     * key array is null.
     */
    private static void type(MyKeyboard keyboard, String digits) {
        for (char c : digits.toCharArray()) {
            keyboard.onKey(c, null);
        }
    }

    @Test
    public void setByTypingItTwice() throws Exception {
        final Map<String, Object> u = Shop.buyer(server);
        final PayPasswordActivity page = page(1);
        final MyKeyboard keyboard = (MyKeyboard) page.findViewById(R.id.mykeyboard);
        type(keyboard, "246810");
        final View submit = page.findViewById(R.id.jp_pay_password_submit);
        // The submit button becomes visible only after the first six digits; the second round of
        // typing confirms them.
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return submit.getVisibility() == View.VISIBLE;
            }
        });
        type(keyboard, "246810");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The page finishes once the server has accepted the password.
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        // Only the "set:" prefix is checked, because the rest is the server's stored form of the
        // password.
        assertTrue(String.valueOf(u.get("pay_password")).startsWith("set:"));
    }

    @Test
    public void changeRefusesAWrongCurrentPassword() throws Exception {
        final Map<String, Object> u = Shop.buyer(server);
        // a password the app cannot produce: whatever is typed is wrong
        u.put("pay_password", "held-by-server");
        PayPasswordActivity page = page(2);
        type((MyKeyboard) page.findViewById(R.id.mykeyboard), "111111");
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server counts each failed check in pay_password_errors, so waiting for 1
                // means exactly one check has been made.
                return Integer.valueOf(1).equals(u.get("pay_password_errors"));
            }
        });
        // The short settle lets the refusal dialog appear before the test looks for it.
        Waits.settle(300);
        assertNotNull(ShadowDialog.getLatestDialog());
        // A refused change leaves the stored password as it was.
        assertEquals("held-by-server", u.get("pay_password"));
    }

    /** Retrieve: the wallet's choice page asks for an SMS code (type 21), and the code verified opens the new password step. */
    @Test
    public void retrieveAsksForTheSmsCodeThenANewPassword() throws Exception {
        Shop.buyer(server);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.pelvolin.ui.orderpay.gui.ModifyRetrievePasswordActivity.startModifyRetrievePasswordAct(host, "13800000000", "ps-test", "3");
        Activity choice = Robolectric.buildActivity(com.pelvolin.ui.orderpay.gui.ModifyRetrievePasswordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The retrieve choice starts the SMS verify screen with type 21 and the mobile number
        // passed in.
        choice.findViewById(R.id.jp_password_retrieve).performClick();
        // Shop.started drops any other screens started before the one asked for.
        Intent verify = Shop.started(com.pelvolin.ui.register.gui.JPUserVerifyCodeActivity.class);
        assertEquals(21, verify.getIntExtra("type", 0));
        assertEquals("13800000000", verify.getStringExtra("mobile"));
        // Pushing a value into the SMS verify subject acts as a verified code, without running the
        // verify screen.
        com.pelvolin.ui.register.manager.UserVerifyCodeManager.getInstance().getSMSVerifySubject().onNext("");
        Intent next = Shop.started(PayPasswordActivity.class);
        // The next step is PayPasswordActivity with type 3, carrying the paysign that was given to
        // the choice page.
        assertEquals(3, next.getIntExtra("type", 0));
        assertEquals("ps-test", next.getStringExtra("paysign"));
    }
}
