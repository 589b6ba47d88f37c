package com.pelvolin.ui.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.personalcenter.gui.JPUserCenterActivity;
import com.pelvolin.ui.personalcenter.view.PersonalContainerView;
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
 * The user centre (route 102, JPUserFragment): logged out it offers login and registration;
 * logged in it shows the user, the columns of member/personalcenter and the unread messages.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Toasts.forget();
        app = RuntimeEnvironment.getApplication();
        UserPrefs.getInstance(AppEngine.getApplication()).clearAll();
    }

    @Test
    public void loggedOutOffersLogin() throws Exception {
        JPUserCenterActivity centre = Robolectric.buildActivity(JPUserCenterActivity.class).setup().get();
        Waits.settle(500);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.jp_user_login_regres).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.jp_user_loginsuccess).getVisibility());
        centre.findViewById(R.id.jp_user_login).performClick();
        assertEquals("com.pelvolin.ui.login.gui.JPLoginActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInShowsTheUserColumnsAndUnreadMessages() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        for (int i = 0; i < 3; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mid", "um" + i + user.get("uid"));
            m.put("uid", user.get("uid"));
            m.put("title", "消息" + i);
            m.put("content", "内容" + i);
            m.put("time", 1700000000L);
            m.put("read", false);
            server.store.table("user_messages").add(m);
        }
        JPUserCenterActivity centre = Robolectric.buildActivity(JPUserCenterActivity.class).setup().get();
        final PersonalContainerView columns = (PersonalContainerView) centre.findViewById(R.id.personal_container);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return columns.getChildCount() > 4;
            }
        });
        assertEquals(user.get("username"), ((TextView) centre.findViewById(R.id.jp_user_username)).getText().toString());
        final TextView unread = (TextView) centre.findViewById(R.id.titlebar_tv_reddot);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".contentEquals(unread.getText());
            }
        });
    }
}
