/*
 * Robolectric tests that drive the two register screens against a stub ApiServer. The texted code
 * is read from the server's sms table, and prompts are read through Toasts.shown(). setUp clears
 * user prefs, the sms table and the toast record, and deletes any user already holding the two
 * test mobiles, so a rerun registers them afresh. Step one hands a flowpath_sign and the invite
 * code to JPUserRegisterInfoActivity, whose submit logs the user in and stores the account.
 */
package com.pelvolin.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.base.http.AppEngine;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.register.gui.JPUserRegisterActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterInfoActivity;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * Registering with a mobile: the verify code the server texts, its check, the password step
 * with the invite code, and the mistakes the first step refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Clears the last toast so one from an earlier test cannot satisfy smsSent or the error
        // waits.
        Toasts.forget();
        app = RuntimeEnvironment.getApplication();
        UserPrefs.getInstance(AppEngine.getApplication()).clearAll();
        // Emptied so smsSent(1) counts only this test's code and the first row read below is this
        // test's code.
        server.store.table("sms").clear();
        // accounts already holding the mobiles typed here (as the app sends them) go first
        final String taken1 = MiscUtils.encrypt("13900001111");
        final String taken2 = MiscUtils.encrypt("13900002222");
        server.store.table("users").removeIf(u -> taken1.equals(u.get("mobile")) || taken2.equals(u.get("mobile")));
    }

    /**
     * setup() takes the screen through create, start and resume; an empty invite stands for none.
     */
    private JPUserRegisterActivity firstStep(String invite) {
        Intent intent = new Intent(app, JPUserRegisterActivity.class).putExtra("invite_code", invite);
        return Robolectric.buildActivity(JPUserRegisterActivity.class, intent).setup().get();
    }

    /** The server has texted n codes and the screen has told the user so. */
    private Callable<Boolean> smsSent(final int n) {
        // Needs both the server's count and the screen's toast, so a sent code that the screen
        // never acknowledged does not pass.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.store.table("sms").size() == n && "验证码已发送".equals(Toasts.shown());
            }
        };
    }

    @Test
    public void registersWithCodePasswordAndInviteCode() throws Exception {
        JPUserRegisterActivity step1 = firstStep("JP8866");
        step1.getMobileEdit().setText("13900001111");
        step1.getCodeButton().performClick();
        Waits.until(8000, smsSent(1));
        // The code is read straight from the server's first sms row.
        String code = String.valueOf(server.store.table("sms").get(0).get("code"));

        step1.getCodeEdit().setText(code);
        step1.getNextButton().performClick();
        // peek waits without consuming the start, which is fetched right after.
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(JPUserRegisterInfoActivity.class.getName(), next.getComponent().getClassName());
        // The sign is "fp-" plus the code, e.g. code 482913 gives "fp-482913".
        assertEquals("fp-" + code, next.getStringExtra("flowpath_sign"));
        assertEquals("JP8866", next.getStringExtra("invite_code"));

        Activity step2 = Robolectric.buildActivity(JPUserRegisterInfoActivity.class, next).setup().get();
        ((EditText) step2.findViewById(R.id.register_pass)).setText("abc12345");
        ((EditText) step2.findViewById(R.id.register_pass_confirm)).setText("abc12345");
        step2.findViewById(R.id.register_submit).performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn();
            }
        });
        // The new account is found through the uid the app stored after logging in.
        Map<String, Object> user = server.store.find("users", "uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        assertEquals("JP8866", user.get("inviter"));
        assertEquals(MiscUtils.encrypt("abc12345"), user.get("password"));
        // the code is used up
        assertTrue(server.store.table("sms").isEmpty());
    }

    @Test
    public void refusesAMissingOrMalformedMobileAndAWrongCode() throws Exception {
        JPUserRegisterActivity step1 = firstStep("");
        // With no mobile typed, the refusal toast is checked at once, without a wait.
        step1.getCodeButton().performClick();
        assertEquals("请输入手机号", Toasts.shown());
        step1.getMobileEdit().setText("12345");
        step1.getCodeButton().performClick();
        assertEquals("请输入正确的手机号", Toasts.shown());
        // Gives any request that went out time to reach the server before asserting no code was
        // texted.
        Waits.settle(300);
        assertTrue(server.store.table("sms").isEmpty());

        step1.getMobileEdit().setText("13900002222");
        step1.getCodeButton().performClick();
        Waits.until(8000, smsSent(1));
        // A code that cannot match the one sent.
        step1.getCodeEdit().setText("000000x");
        step1.getNextButton().performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(Toasts.shown());
            }
        });
        // A wrong code must not move on to the password step.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
