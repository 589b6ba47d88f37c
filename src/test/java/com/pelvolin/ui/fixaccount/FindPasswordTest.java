package com.pelvolin.ui.fixaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckAccountAct;
import com.pelvolin.ui.fixaccount.gui.JPUserFindPassAct;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.Toasts;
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
 * goes on to the account check by mobile; an unknown one is told so and stays.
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

    private JPUserFindPassAct submit(String account) {
        Intent intent = new Intent(app, JPUserFindPassAct.class).putExtra("account", account);
        JPUserFindPassAct screen = Robolectric.buildActivity(JPUserFindPassAct.class, intent).setup().get();
        screen.findViewById(R.id.findpass_userinfo_submit).performClick();
        return screen;
    }

    @Test
    public void aKnownAccountGoesOnToTheCheckByMobile() throws Exception {
        Map<String, Object> user = Accounts.user(server, "13811112222", "pw1");
        user.put("mobile_plain", "13811112222");
        submit(String.valueOf(user.get("username")));
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(JPUserCheckAccountAct.class.getName(), next.getComponent().getClassName());
        assertEquals("13811112222", next.getStringExtra("mobile"));
        assertEquals(user.get("uid"), next.getStringExtra("uid"));
    }

    @Test
    public void anUnknownAccountIsToldSo() throws Exception {
        final JPUserFindPassAct screen = submit("nobody-here");
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "账号不存在".equals(Toasts.shown());
            }
        });
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(false, screen.isFinishing());
    }
}
