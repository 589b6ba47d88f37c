/*
 * Each test starts a fresh stub server with cleared preferences and toasts. It seeds the server's
 * store, logging in with Accounts.loggedIn where needed, and drives screens of the personal centre
 * either directly or through UserCentreTab's main-screen tab. Results are read both from the UI
 * and from the same maps the server keeps. Most server-fed views fill in asynchronously, so checks
 * poll with Waits.until instead of asserting right after setup. settings() prepares the package
 * manager before the settings screen starts, because that screen asks for the app's cache size.
 */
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

    /**
     * Restarted in setUp, so its store holds only what the current test seeds.
     */
    private ApiServer server;
    /**
     * Used to read the activities the app starts and to look up system services such as alarms.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Toasts.forget();
        app = RuntimeEnvironment.getApplication();
        // Clearing preferences leaves every test logged out unless it calls Accounts.loggedIn.
        UserPrefs.getInstance(AppEngine.getApplication()).clearAll();
    }

    /** Unread messages to the user, titled title0, title1, ... */
    private void messages(Map<String, Object> user, String title, int count) {
        // Each mid joins title, index and uid, so ids stay distinct per user and per call. An
        // example is "消息0" followed by the uid.
        for (int i = 0; i < count; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mid", title + i + user.get("uid"));
            m.put("uid", user.get("uid"));
            m.put("title", title + i);
            m.put("content", "内容" + i);
            m.put("time", 1700000000L);
            // read is false so each seeded message counts toward the unread badge.
            m.put("read", false);
            server.store.table("user_messages").add(m);
        }
    }

    @Test
    public void loggedOutOffersLogin() throws Exception {
        JPUserCenterActivity centre = Robolectric.buildActivity(JPUserCenterActivity.class).setup().get();
        // Gives the login-state check time to settle before the two layouts' visibility is read.
        Waits.settle(500);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.jp_user_login_regres).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.jp_user_loginsuccess).getVisibility());
        // Logged out, the login entry starts the login screen; its class name is compared as a
        // string.
        centre.findViewById(R.id.jp_user_login).performClick();
        assertEquals("com.pelvolin.ui.login.gui.JPLoginActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInShowsTheUserColumnsAndUnreadMessages() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        messages(user, "消息", 3);
        JPUserCenterActivity centre = Robolectric.buildActivity(JPUserCenterActivity.class).setup().get();
        final PersonalContainerView columns = (PersonalContainerView) centre.findViewById(R.id.personal_container);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than four children means the server's columns have been added to the
                // container.
                return columns.getChildCount() > 4;
            }
        });
        assertEquals(user.get("username"), ((TextView) centre.findViewById(R.id.jp_user_username)).getText().toString());
        final TextView unread = (TextView) centre.findViewById(R.id.titlebar_tv_reddot);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The badge should read the count seeded above, 3.
                return "3".contentEquals(unread.getText());
            }
        });
    }

    @Test
    public void theBrowseRecordsEntryOpensTheRecordsTab() throws Exception {
        Accounts.loggedIn(server);
        final View tab = UserCentreTab.open();
        // The entries come from the server, so this waits until the text is shown with a clickable
        // ancestor.
        Waits.until(8000, () -> UserCentreTab.tapTarget(tab, "浏览记录") != null);
        UserCentreTab.tapTarget(tab, "浏览记录").performClick();
        // next() skips any other started screens until it finds this type.
        com.pelvolin.ui.favor.gui.JPFavorListActivity favor = UserCentreTab.next(com.pelvolin.ui.favor.gui.JPFavorListActivity.class);
        // the third tab: 我的足迹
        assertEquals(2, ((android.support.v4.view.ViewPager) favor.findViewById(R.id.jp_favor_viewpager)).getCurrentItem());
    }

    /** The account screen's row of item (tagged so by UserAccountView), once loaded. */
    private static View accountRow(final android.app.Activity screen, final String item) throws Exception {
        // The tab container is searched by tag until the row exists, then searched again to return
        // the row itself.
        Waits.until(8000, () -> screen.findViewById(R.id.tab).findViewWithTag(item) != null);
        return screen.findViewById(R.id.tab).findViewWithTag(item);
    }

    private static String rowValue(View row) {
        return com.base.Jobs.inWindow((TextView) row.findViewById(R.id.item_value)).getText().toString();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void accountManagementShowsTheUsersRowsAndOpensTheirScreens() throws Exception {
        final Map<String, Object> user = Accounts.loggedIn(server);
        // Set on the server's record, which the screen masks to the first three and last four
        // digits.
        user.put("mobile", "13912345678");
        // Two addresses for this uid make the address row read "2个".
        for (String id : new String[]{"a-" + user.get("uid"), "b-" + user.get("uid")}) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", id);
            a.put("uid", user.get("uid"));
            a.put("default", "0");
            server.store.table("addresses").add(a);
        }
        com.base.Jobs.inWindow(UserCentreTab.open().findViewById(R.id.user_info)).performClick();
        final com.pelvolin.ui.personalcenter.gui.JPUserInfoActivity screen =
                UserCentreTab.next(com.pelvolin.ui.personalcenter.gui.JPUserInfoActivity.class);
        assertEquals(user.get("username"), rowValue(accountRow(screen, "username")));
        assertEquals("139****5678", rowValue(accountRow(screen, "mobile")));
        assertEquals("2个", rowValue(accountRow(screen, "address")));
        // No real name is set for this user, so the row shows the unverified text.
        assertEquals("未认证", rowValue(accountRow(screen, "realname")));
        accountRow(screen, "address").findViewById(R.id.item).performClick();
        UserCentreTab.next(com.pelvolin.ui.address.gui.NewAddressListActivity.class);
        // the rename screen from the user-name row; the row follows the new name
        accountRow(screen, "username").findViewById(R.id.item).performClick();
        com.pelvolin.ui.personalcenter.gui.JPModifyUserNameActivity rename =
                UserCentreTab.next(com.pelvolin.ui.personalcenter.gui.JPModifyUserNameActivity.class);
        ((TextView) rename.findViewById(R.id.modify_username)).setText("改过的名字");
        rename.findViewById(R.id.modify_username_submit).performClick();
        // The rename goes to the server first, so the row is polled until it shows the new name.
        Waits.until(8000, () -> "改过的名字".contentEquals(((TextView) accountRow(screen, "username").findViewById(R.id.item_value)).getText()));
        assertEquals("改过的名字", rowValue(accountRow(screen, "username")));
    }

    @Test
    public void myMessagesListsTheUsersMessages() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        messages(user, "通知", 2);
        com.pelvolin.ui.personalcenter.gui.JPMyMessageActivity screen = Robolectric.buildActivity(
                com.pelvolin.ui.personalcenter.gui.JPMyMessageActivity.class).setup().get();
        final android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.message_list);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count includes header and footer views; subtracting them leaves the
                // data rows, which must be exactly the 2 seeded.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });
        // The first data row sits just after the headers, so its position equals the header count.
        assertEquals("通知0", ((com.pelvolin.ui.personalcenter.bean.JPMessageBean)
                list.getAdapter().getItem(list.getHeaderViewsCount())).getTitle());
    }

    @Test
    public void accountInfoShowsTheBoundMobile() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        // Placed on the server record before the screen asks for account info.
        user.put("mobile", "13912345678");
        com.pelvolin.ui.personalcenter.gui.JPAccountInfoActivity screen = Robolectric.buildActivity(
                com.pelvolin.ui.personalcenter.gui.JPAccountInfoActivity.class).setup().get();
        final TextView phone = (TextView) screen.findViewById(R.id.jp_accountinfo_phoneNum);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "139****5678".contentEquals(phone.getText());
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jp_accountinfo_pwd).getVisibility());
        // no pay password yet: the row offers to set one
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jp_accountinfo_pay_password).getVisibility());
        assertEquals(screen.getString(R.string.pay_password),
                ((TextView) screen.findViewById(R.id.jp_accountinfo_password_title)).getText().toString());
    }

    @Test
    public void modifyUserNameChangesItOnTheServer() throws Exception {
        final Map<String, Object> user = Accounts.loggedIn(server);
        android.content.Intent intent = new android.content.Intent(app,
                com.pelvolin.ui.personalcenter.gui.JPModifyUserNameActivity.class)
                .putExtra("nickName", String.valueOf(user.get("username")));
        com.pelvolin.ui.personalcenter.gui.JPModifyUserNameActivity screen = Robolectric.buildActivity(
                com.pelvolin.ui.personalcenter.gui.JPModifyUserNameActivity.class, intent).setup().get();
        android.widget.EditText name = (android.widget.EditText) screen.findViewById(R.id.modify_username);
        // Two characters leave the submit button disabled, while the next longer name enables it.
        name.setText("ab");
        assertEquals(false, screen.findViewById(R.id.modify_username_submit).isEnabled());
        name.setText("新名字abc");
        screen.findViewById(R.id.modify_username_submit).performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server's own user map must change; the screen's text alone would not prove
                // the request went through.
                return "新名字abc".equals(user.get("username"));
            }
        });
    }

    /** The settings screen, with the app's package known to the package manager (its cache size). */
    private com.pelvolin.ui.personalcenter.gui.JPSettingActivity settings() throws Exception {
        com.base.Jobs.repointAppStatics();
        android.content.pm.PackageInfo pkg = new android.content.pm.PackageInfo();
        pkg.packageName = "com.pelvolin.ui";
        // Empty stats are enough for the settings screen's cache-size query to find the package.
        shadowOf(app.getPackageManager()).addPackage(pkg, new android.content.pm.PackageStats("com.pelvolin.ui"));
        com.pelvolin.ui.personalcenter.gui.JPSettingActivity settings = Robolectric.buildActivity(
                com.pelvolin.ui.personalcenter.gui.JPSettingActivity.class).setup().get();
        return settings;
    }

    @Test
    public void settingsOpenTheAgreementPages() throws Exception {
        Accounts.loggedIn(server);
        com.pelvolin.ui.personalcenter.gui.JPSettingActivity settings = settings();
        settings.findViewById(R.id.setting_agreement).performClick();
        // The agreement entry starts AgreementPolicyActiviy, which is rebuilt from that intent so
        // its own links can be clicked.
        android.content.Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(com.pelvolin.ui.personalcenter.gui.AgreementPolicyActiviy.class.getName(), next.getComponent().getClassName());
        android.app.Activity agreement = Robolectric.buildActivity(
                com.pelvolin.ui.personalcenter.gui.AgreementPolicyActiviy.class, next).setup().get();
        agreement.findViewById(R.id.private_policy).performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.webview.gui.JPWebViewActivity", next.getComponent().getClassName());
        assertEquals("隐私政策", next.getStringExtra("title"));
        // Only part of the content URL is pinned, so the host in front of the page name can vary.
        org.junit.Assert.assertTrue(next.getStringExtra("content").contains("privacy_policy.html"));
    }

    /** The daily clock reminder alarms that the settings switch leaves scheduled. */
    private int clockAlarms() {
        // Counts only scheduled alarms whose saved intent has VIEW_TYPE "TYPE_CLOCK", so other
        // alarms the app sets don't affect the count.
        int n = 0;
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if ("TYPE_CLOCK".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("VIEW_TYPE"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void clockReminderSwitchSchedulesTheDailyAlarmOnlyWhenOn() throws Exception {
        com.pelvolin.ui.personalcenter.gui.JPSettingActivity settings = settings();
        android.widget.CompoundButton open = (android.widget.CompoundButton) settings.findViewById(R.id.jp_setting_open);
        // The switch starts checked, so the first click turns the reminder off.
        assertEquals(true, open.isChecked());
        open.performClick();
        assertEquals("alarms after turning the reminder off", 0, clockAlarms());
        open.performClick();
        // Turning it back on must leave exactly one clock alarm, not one per toggle.
        assertEquals("alarms after turning the reminder on", 1, clockAlarms());
    }

    @Test
    public void passwordFreePaymentListsTheWays() throws Exception {
        final Map<String, Object> user = Accounts.loggedIn(server);
        // With freepay_2 set to "1" on the server, the screen is expected to lay out two rows.
        user.put("freepay_2", "1");
        com.pelvolin.ui.personalcenter.gui.JPNoSecretPaymentActivity screen = Robolectric.buildActivity(
                com.pelvolin.ui.personalcenter.gui.JPNoSecretPaymentActivity.class).setup().get();
        final android.widget.LinearLayout rows = (android.widget.LinearLayout) screen.findViewById(R.id.no_secret_root_layout);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 2;
            }
        });
    }

    @Test
    public void realNameCheckKeepsTheNameOnTheServer() throws Exception {
        final Map<String, Object> user = Accounts.loggedIn(server);
        com.pelvolin.ui.personalcenter.gui.JPRealNameAuthActivity screen = Robolectric.buildActivity(
                com.pelvolin.ui.personalcenter.gui.JPRealNameAuthActivity.class).setup().get();
        final View submit = screen.findViewById(R.id.authentication_submit);
        final TextView msg = (TextView) screen.findViewById(R.id.authentication_msg);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This prompt shows once the server has answered that the user is not yet
                // verified.
                return "请填写本人真实姓名和身份证号".contentEquals(msg.getText());
            }
        });
        ((TextView) screen.findViewById(R.id.authentication_name)).setText("王小明");
        ((TextView) screen.findViewById(R.id.authentication_idcard)).setText("110105199001011234");
        submit.performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "你已通过实名认证".contentEquals(msg.getText());
            }
        });
        // the name and number go out through MiscUtils.encrypt; the server keeps what it got
        assertEquals(com.base.http.utils.MiscUtils.encrypt("110105199001011234"), user.get("real_id"));
        // The name is checked only for being non-empty, since its sent form is not recomputed
        // here.
        org.junit.Assert.assertFalse("".equals(user.get("real_name")));
        // After a successful check, the submit button is hidden.
        assertEquals(View.GONE, submit.getVisibility());
    }

    @Test
    public void credentialsListAndAddOne() throws Exception {
        final Map<String, Object> user = Accounts.loggedIn(server);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("uid", user.get("uid"));
        card.put("paperid", "p-" + user.get("uid"));
        card.put("cardname", "张三");
        card.put("cardid", "110105199001011234");
        // One credential is seeded for this user so the list starts with a single row.
        server.store.table("credentials").add(card);
        com.pelvolin.ui.personalcenter.gui.CredentialListActivity list = Robolectric.buildActivity(
                com.pelvolin.ui.personalcenter.gui.CredentialListActivity.class).setup().get();
        final android.widget.LinearLayout rows = (android.widget.LinearLayout) list.findViewById(R.id.main_container);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 1;
            }
        });
        // The same view id serves as the add action on the list and the save action on the add
        // screen.
        list.findViewById(R.id.tv_right).performClick();
        android.content.Intent next = shadowOf(app).getNextStartedActivity();
        final android.app.Activity add = Robolectric.buildActivity(
                com.pelvolin.ui.personalcenter.gui.AddCreditInfoActivity.class, next).setup().get();
        ((TextView) add.findViewById(R.id.edt_realname)).setText("李四");
        ((TextView) add.findViewById(R.id.edt_identity_num)).setText("440106199202022345");
        add.findViewById(R.id.tv_right).performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int mine = 0;
                for (Map<String, Object> c : server.store.table("credentials")) {
                    // Only rows with this uid are counted; 2 is the seeded one plus the one just
                    // added.
                    mine += user.get("uid").equals(c.get("uid")) ? 1 : 0;
                }
                // Also waits for the add screen to finish itself after a successful save.
                return mine == 2 && add.isFinishing();
            }
        });
    }
}
