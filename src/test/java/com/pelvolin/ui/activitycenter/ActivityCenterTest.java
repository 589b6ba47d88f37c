/*
 * Checks the activity centre screens against ApiServer for a logged-in user. user is that
 * account's record in server.store. The server writes to it while handling requests, so the tests
 * read points and flags straight from it and can also set flags such as risk and follow_done
 * before a screen opens. signs() filters the sign_log table down to this user's rows. Each test
 * polls with Waits until a request has visibly landed, then checks both the server tables and the
 * screen or UserPrefs.
 */
package com.pelvolin.ui.activitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.bean.JPTaskBean;
import com.pelvolin.ui.activitycenter.gui.JPAntiRobotActivity;
import com.pelvolin.ui.activitycenter.gui.JPFollowUsActivity;
import com.pelvolin.ui.activitycenter.gui.JPSignActivity;
import com.pelvolin.ui.activitycenter.gui.JPTaskListActivity;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.score.Fixtures;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The activity centre: the daily sign-in (its points, once a day, the anti-robot check for an
 * account at risk), the task list, and the follow-us code.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterTest {

    private ApiServer server;
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Every test runs as a freshly logged-in account whose record the server updates in place.
        user = Accounts.loggedIn(server);
    }

    /**
     * Builds a new list of only this user's sign_log rows, so a count here ignores rows of any
     * other account.
     */
    private List<Map<String, Object>> signs() {
        List<Map<String, Object>> mine = new java.util.ArrayList<>();
        for (Map<String, Object> s : server.store.table("sign_log")) {
            if (user.get("uid").equals(s.get("uid"))) {
                mine.add(s);
            }
        }
        return mine;
    }

    private JPSignActivity openSign() throws Exception {
        JPSignActivity sign = Robolectric.buildActivity(JPSignActivity.class).setup().get();
        // Leaves only once the content layer is shown, so a click that follows lands on a loaded
        // screen.
        Fixtures.contentShown(sign, R.id.mContentLayout);
        return sign;
    }

    @Test
    public void signingInGivesTodaysPointsOnce() throws Exception {
        JPSignActivity sign = openSign();
        sign.findViewById(R.id.sign_info).performClick();
        // Polls for up to 10 s until the app has stored today's sign-in flag as "1", which happens
        // after the sign request returns.
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(UserPrefs.getInstance(RuntimeEnvironment.getApplication()).getIsTodaySign());
            }
        });
        assertEquals(1, signs().size());
        // The first sign-in of the day is worth 5 points. The test checks them both on the server
        // record and in the app's cached UserPrefs value.
        assertEquals(5, user.get("points"));
        assertEquals("5", UserPrefs.getInstance(RuntimeEnvironment.getApplication()).getPoints());
        // a second tap the same day shows the record and signs nothing more
        sign.findViewById(R.id.sign_info).performClick();
        // A repeated sign-in changes nothing that could be waited on, so the test pauses for a
        // fixed 1.5 s and then checks that no row or point was added.
        Waits.settle(1500);
        assertEquals(1, signs().size());
        assertEquals(5, user.get("points"));
    }

    @Test
    public void theTitleBarOffersTheSignRules() throws Exception {
        JPSignActivity sign = openSign();
        TextView rules = (TextView) sign.findViewById(R.id.jp_title_right_text);
        assertEquals(View.VISIBLE, rules.getVisibility());
        assertEquals("签到规则", rules.getText().toString());
    }

    @Test
    public void anAccountAtRiskIsSentToThePhoneCheck() throws Exception {
        // Marks the account as risky before the screen opens, so the sign request meets the
        // server's anti-robot branch.
        user.put("risk", Boolean.TRUE);
        final JPSignActivity sign = openSign();
        sign.findViewById(R.id.sign_info).performClick();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the started intent queued, so the get call after the wait still
                // returns it.
                return shadowOf(sign).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(sign).getNextStartedActivity();
        assertEquals(JPAntiRobotActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("签到", next.getStringExtra("title"));
        // The redirect happens instead of the sign-in: no sign_log row is written and no points
        // are set.
        assertTrue(signs().isEmpty());
        assertNull(user.get("points"));
    }

    @Test
    public void theTaskListShowsWhichNewcomerTasksAreDone() throws Exception {
        // The follow_done flag on the server record is what task 204's state reflects.
        user.put("follow_done", Boolean.TRUE);
        JPTaskListActivity tasks = Robolectric.buildActivity(JPTaskListActivity.class).setup().get();
        final ListView list = (ListView) tasks.findViewById(R.id.jp_list);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the rows start as "not done" until the server's states arrive
                return list.getAdapter() != null && "1".equals(taskState(list, "204"));
            }
        });
        // the WeChat follow is done (204), the account's phone is not verified (206)
        assertEquals("0", taskState(list, "206"));
    }

    /**
     * Scans the list for the JPTaskBean with this tid and returns its states string. It returns
     * null if no such row exists or if a row holds another kind of item.
     */
    private static String taskState(ListView list, String tid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof JPTaskBean && tid.equals(((JPTaskBean) item).getTid())) {
                return ((JPTaskBean) item).getStates();
            }
        }
        return null;
    }

    @Test
    public void followUsShowsTheCodeToSend() throws Exception {
        // Opens the follow-us screen with flag 2, as both follow tests do.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JPFollowUsActivity.class).putExtra("flag", 2);
        Activity follow = Robolectric.buildActivity(JPFollowUsActivity.class, open).setup().get();
        final TextView code = (TextView) follow.findViewById(R.id.jp_follow_code);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code counts as shown once the text starts with "JP". Before that the text
                // view still holds something else.
                return code.getText().toString().startsWith("JP");
            }
        });
        // The server records the code it issued for this uid, and the screen must show that exact
        // code.
        Map<String, Object> sent = server.store.find("follow_codes", "uid", user.get("uid"));
        assertNotNull(sent);
        assertEquals(sent.get("code"), code.getText().toString());
    }

    /** WeChat installed without a launcher entry: the follow-us button says the app cannot start. */
    @Test
    public void followUsWithWechatLackingALauncherSaysSo() throws Exception {
        // Installs a package under WeChat's package name with no activities, so a lookup finds the
        // app but has no launcher entry to start.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JPFollowUsActivity.class).putExtra("flag", 2);
        Activity follow = Robolectric.buildActivity(JPFollowUsActivity.class, open).setup().get();
        follow.findViewById(R.id.jp_follow_toget).performClick();
        // The button reacts to the missing launcher entry with a failure toast.
        assertEquals("应用启动失败", Toasts.shown());
    }
}
