/*
 * Walks the forgotten-password flow across its chain of screens against the stub server. The
 * successful path starts from the account login form, and each next screen is taken with
 * UserCentreTab.next after the previous one starts it: find-password, the account check showing
 * the masked mobile, the verify-code screen and the new-password form. The server's sms table
 * supplies the code that was texted, and the user's stored password shows what the last step sent.
 * The unknown-account case builds the find-password screen directly with the account extra and
 * expects a toast and no next screen.
 */
package com.pelvolin.ui.fixaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckAccountAct;
import com.pelvolin.ui.fixaccount.gui.JPUserFindPassAct;
import com.pelvolin.ui.fixaccount.gui.JPUserModifyPasswordActivity;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.personalcenter.UserCentreTab;
import com.pelvolin.ui.register.gui.JPUserVerifyCodeActivity;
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
 * Finding a password (JPUserFindPassAct, as the login form's "forgot" opens it with the account
 * typed there): the server looks the account up (forget/checkregister); an account with a mobile
 * goes on to the account check by mobile, the code texted to it (msgcode/send, msgcode/check) and
 * the new password (forget/passwordmobileupdate); an unknown one is told so and stays.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Toasts.forget();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Puts the account in the "account" extra, builds the screen and presses submit at once,
     * returning without waiting for the reply.
     */
    private JPUserFindPassAct submit(String account) {
        Intent intent = new Intent(app, JPUserFindPassAct.class).putExtra("account", account);
        JPUserFindPassAct screen = Robolectric.buildActivity(JPUserFindPassAct.class, intent).setup().get();
        screen.findViewById(R.id.findpass_userinfo_submit).performClick();
        return screen;
    }

    @Test
    public void theTextedCodeLeadsToANewPassword() throws Exception {
        // mobile_plain gives the account a mobile, so the check screen is reached; the password is
        // set to a known value so the wait below can see it change.
        final Map<String, Object> user = Accounts.user(server, "13811112222", "pw1");
        user.put("mobile_plain", "13811112222");
        user.put("password", "old-one");
        // Drops any earlier forget-purpose codes, so store.find returns only the code this test
        // causes.
        server.store.table("sms").removeIf(s -> "forget".equals(s.get("purpose")));
        // the account form's 忘记密码 with the account typed there
        Fragment form = Accounts.accountLogin().getSupportFragmentManager().findFragmentById(R.id.jp_login_container);
        ((EditText) form.getView().findViewById(R.id.login_inputAccount)).setText(String.valueOf(user.get("username")));
        form.getView().findViewById(R.id.login_findpass).performClick();
        UserCentreTab.next(JPUserFindPassAct.class).findViewById(R.id.findpass_userinfo_submit).performClick();
        Waits.until(8000, () -> shadowOf(app).peekNextStartedActivity() != null);
        JPUserCheckAccountAct check = UserCentreTab.next(JPUserCheckAccountAct.class);
        // The mobile is masked to its first three and last four digits, with four stars between
        // them.
        assertEquals("你的手机号138****2222目前能不能接收短信？",
                ((TextView) check.findViewById(R.id.user_confirm_tips)).getText().toString());
        check.findViewById(R.id.validate_confirmBtn).performClick();
        final JPUserVerifyCodeActivity verify = UserCentreTab.next(JPUserVerifyCodeActivity.class);
        verify.findViewById(R.id.register_validate_btn).performClick();
        Waits.until(8000, () -> server.store.find("sms", "purpose", "forget") != null);
        EditText code = (EditText) verify.findViewById(R.id.register_validate_code);
        // First a wrong code: it is refused with a toast, and the verify screen must stay open.
        code.setText("000000");
        verify.findViewById(R.id.register_validate_submit).performClick();
        Waits.until(8000, () -> "验证码错误".equals(Toasts.shown()));
        assertEquals(false, verify.isFinishing());
        // Then the code the server stored for this purpose; on success the verify screen finishes
        // and the new-password form follows.
        code.setText(String.valueOf(server.store.find("sms", "purpose", "forget").get("code")));
        verify.findViewById(R.id.register_validate_submit).performClick();
        Waits.until(8000, verify::isFinishing);
        JPUserModifyPasswordActivity modify = UserCentreTab.next(JPUserModifyPasswordActivity.class);
        ((EditText) modify.findViewById(R.id.password_new)).setText("newpass88");
        ((EditText) modify.findViewById(R.id.password_confirm)).setText("newpass88");
        modify.findViewById(R.id.password_submit).performClick();
        Waits.until(8000, () -> !"old-one".equals(user.get("password")));
        // the app sends the password through MiscUtils.encrypt; the server keeps what it got
        assertEquals(com.base.http.utils.MiscUtils.encrypt("newpass88"), user.get("password"));
        // The used code is gone from the sms table once the password has been changed.
        assertNull(server.store.find("sms", "purpose", "forget"));
    }

    @Test
    public void anUnknownAccountIsToldSo() throws Exception {
        // No users row has this account, so the lookup fails.
        final JPUserFindPassAct screen = submit("nobody-here");
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "账号不存在".equals(Toasts.shown());
            }
        });
        // No started intent and a screen still open mean the user stays there to correct the
        // account.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(false, screen.isFinishing());
    }
}
