/*
 * Runs the account flows of the login screens under Robolectric against ApiServer, reading login
 * state from the UserPrefs singleton. setUp starts the server, drops the cached toast and
 * preference instances and clears saved prefs, so each test begins logged out. Users are seeded
 * through Accounts, which puts rows into the server's users table and returns the same map
 * objects. Tests then either type into the account form through typeLogin or build the target
 * activity straight from an intent. Many checks poll with Waits.until for a toast, a prefs flag or
 * a change to a seeded user's map, because server answers arrive later.
 */
package com.pelvolin.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.v4.app.Fragment;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.base.Jobs;
import com.base.http.AppEngine;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.personalcenter.gui.JPSettingActivity;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * Logging in with an account and password (the login screen's account tab, reached from the
 * main screen's user-centre tab), a refused password, and logging out from the settings. On a
 * phone-sized screen, what the login reads and taps lies in the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {

    /**
     * Set in setUp; the seeding helpers add users to its store, and tests read that store to see
     * what the app sent.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Toasts.forget();
        // Without this, a login saved by an earlier test would make isLoggedIn true from the
        // start.
        UserPrefs.getInstance(AppEngine.getApplication()).clearAll();
    }

    /** The account form as the user centre's way to log in opens it, filled and submitted. */
    private JPUserLoginActivity typeLogin(String account, String password) throws Exception {
        JPUserLoginActivity screen = Accounts.accountLogin();
        // The form is taken from the login container so the fields below are looked up in the tab
        // that is actually hosted there.
        Fragment form = screen.getSupportFragmentManager().findFragmentById(R.id.jp_login_container);
        // The account tab must hold the password form, or the field lookups below would return
        // null.
        assertTrue(form instanceof com.pelvolin.ui.login.gui.JPLoginFragment);
        ((EditText) Jobs.inWindow(form.getView().findViewById(R.id.login_inputAccount))).setText(account);
        ((EditText) Jobs.inWindow(form.getView().findViewById(R.id.login_inputPass))).setText(password);
        // The click only starts the request; callers wait for its effect themselves.
        Jobs.inWindow(form.getView().findViewById(R.id.login_submit)).performClick();
        return screen;
    }

    @Test
    public void passwordLoginStartsASession() throws Exception {
        // The mobile and password are stored in the form the app sends them, so the plain values
        // typed below match once the app encrypts them.
        final Map<String, Object> user = Accounts.user(server, "13800138000", "secret1");
        typeLogin("13800138000", "secret1");
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn();
            }
        });
        UserPrefs prefs = UserPrefs.getInstance(AppEngine.getApplication());
        // The uid saved after login must be the seeded user's uid.
        assertEquals(user.get("uid"), prefs.getUid());
        // The returned map is the row the server holds, so a non-empty sign here shows the server
        // wrote a session onto it during login.
        assertNotEquals("", user.get("sign"));
        // the app's session is the one the server issued
        assertEquals(user.get("sign"), prefs.getSign());
    }

    @Test
    public void aPasswordTheServerDoesNotHoldIsRefused() throws Exception {
        // A null password stores a fixed server-side value in place of an encrypted one, so the
        // typed guess does not match.
        Accounts.user(server, "13800138001", null);
        typeLogin("13800138001", "guess");
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refusal is visible only as this toast; the isLoggedIn check below confirms
                // nothing was saved.
                return "密码错误".equals(Toasts.shown());
            }
        });
        assertFalse(UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn());
    }

    @Test
    public void logoutFromTheSettingsEndsTheSession() throws Exception {
        // Seeds a session on the server and saves it in prefs, so the settings screen opens
        // already logged in.
        final Map<String, Object> user = Accounts.loggedIn(server);
        // the settings ask the system for the size of the app's cache (package com.pelvolin.ui)
        PackageInfo app = new PackageInfo();
        app.packageName = "com.pelvolin.ui";
        PackageStats stats = new PackageStats("com.pelvolin.ui");
        // 3 * 1024 * 1024 bytes must show as 3.00MB; the settle after building the screen lets the
        // size query finish first.
        stats.cacheSize = 3 * 1024 * 1024;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(app, stats);
        JPSettingActivity settings = Robolectric.buildActivity(JPSettingActivity.class).setup().get();
        Waits.settle(300);
        assertEquals("3.00MB", ((TextView) settings.findViewById(R.id.jp_setting_clearData_label)).getText().toString());
        settings.findViewById(R.id.jp_setting_logout).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // positiveButton confirms the logout dialog; until it is clicked nothing is sent.
        confirm.findViewById(R.id.positiveButton).performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting until the server has emptied the seeded user's sign shows that the
                // logout request was handled before prefs are checked.
                return "".equals(user.get("sign"));
            }
        });
        assertFalse(UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn());
    }

    @Test
    public void wechatLoginTurnedDownInTheSdkLeavesTheUserOut() throws Exception {
        // currTag chooses which tab the login screen shows first, and the fragment is then found
        // under that same tag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JPUserLoginActivity.class)
                .putExtra("currTag", "示例账号登录");
        JPUserLoginActivity screen = Robolectric.buildActivity(JPUserLoginActivity.class, intent).setup().get();
        Fragment form = screen.getSupportFragmentManager().findFragmentByTag("示例账号登录");
        // without WeChat on the phone the app says so
        form.getView().findViewById(R.id.login_wx).performClick();
        // Before any client package is installed, the tap ends at this toast and nothing is
        // started.
        assertEquals("你没有安装微信客户端或客户端版本过低", Toasts.shown());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under this name makes the client present, so the second tap goes on
        // to the SDK.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        form.getView().findViewById(R.id.login_wx).performClick();
        // the SDK answers through the app's WXEntryActivity
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The SDK's reply must be routed to the app's own entry activity.
        assertEquals("com.pelvolin.ui.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        // Building WXEntryActivity with the answer intent delivers the reply, which reports a
        // cancelled authorisation.
        Robolectric.buildActivity(com.pelvolin.ui.wxapi.WXEntryActivity.class, answer).setup();
        Waits.settle(200);
        assertEquals("微信授权取消", Toasts.shown());
        assertFalse(UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn());
    }

    @Test
    public void theChosenTabStaysAloneAfterTheScreenIsRecreated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JPUserLoginActivity.class)
                .putExtra("currTag", "示例账号登录");
        ActivityController<JPUserLoginActivity> controller = Robolectric.buildActivity(JPUserLoginActivity.class, intent).setup();
        // Switches to the phone tab before recreation, so afterwards the phone fragment must be
        // shown and the account one hidden.
        controller.get().findViewById(R.id.jp_short_login_tv).performClick();
        // a rotation: both tabs' fragments come back from the saved state
        JPUserLoginActivity screen = controller.recreate().get();
        Fragment phone = screen.getSupportFragmentManager().findFragmentByTag("手机快捷登录");
        Fragment account = screen.getSupportFragmentManager().findFragmentByTag("示例账号登录");
        assertFalse(phone.isHidden());
        assertTrue(account.isHidden());
    }

    @Test
    public void qqAndWeiboFromTheOtherWaysSheet() throws Exception {
        com.pelvolin.ui.login.gui.JPLoginActivity screen = Robolectric.buildActivity(
                com.pelvolin.ui.login.gui.JPLoginActivity.class).setup().get();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // The QQ package is installed before the sheet is opened; the Weibo client is not, which
        // leads to the web login checked below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        screen.findViewById(R.id.login_other).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jp_login_qq).performClick();
        Waits.settle(200);
        // the QQ SDK stand-in answers as a user who backed out of QQ
        assertEquals("QQ登录取消", Toasts.shown());
        // without the Weibo client the app logs in through its own web page
        screen.findViewById(R.id.login_other).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jp_login_wb).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.login.gui.JPThirdLoginActivity", next.getComponent().getClassName());
        // thirdLogin tells the web login screen which service to load.
        assertEquals("sina", next.getStringExtra("thirdLogin"));
        assertFalse(UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn());
    }

    @Test
    public void weiboLoginPageCancelsAnInvalidCertificateOfTheShopsAddress() {
        Intent intent = new Intent(AppEngine.getApplication(), com.pelvolin.ui.login.gui.JPThirdLoginActivity.class);
        intent.putExtra("thirdLogin", "sina");
        com.pelvolin.ui.login.gui.JPThirdLoginActivity screen = Robolectric.buildActivity(
                com.pelvolin.ui.login.gui.JPThirdLoginActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.jp_third_login_web);
        final boolean[] cancelled = new boolean[1];
        // Only cancel is overridden, so the flag records whether the page's client refused the
        // certificate error.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        // the login page is on the api host; a part of it from the shop's own host fails its certificate
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("m.shop.example", "unknown", new Date(), new Date()), "https://m.shop.example/js/login.js"));
        assertTrue(cancelled[0]);
        // A null latest dialog means no prompt was raised to let the user proceed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void setLoginPasswordKeepsItOnTheServer() throws Exception {
        final Map<String, Object> user = Accounts.loggedIn(server);
        // A known old value lets the wait below tell when the server has replaced it.
        user.put("password", "old-one");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The static starter only starts an intent; the test takes that intent from the host and
        // builds the real screen from it.
        com.pelvolin.ui.login.gui.JPSetLoginPwdActivity.startSetLoginPwdActivity(host, "", "13900001111", String.valueOf(user.get("uid")));
        Intent next = shadowOf(host).getNextStartedActivity();
        android.app.Activity screen = Robolectric.buildActivity(
                com.pelvolin.ui.login.gui.JPSetLoginPwdActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.set_login_pwd_inputPass)).setText("newpass88");
        final android.view.View submit = screen.findViewById(R.id.set_login_pwd_submit);
        submit.performClick();
        // the answer's handling (it saves the login again) ends with the button clickable again
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"old-one".equals(user.get("password")) && submit.isClickable();
            }
        });
        // the app sends the password through MiscUtils.encrypt; the server keeps what it got
        assertEquals(com.base.http.utils.MiscUtils.encrypt("newpass88"), user.get("password"));
    }

    @Test
    public void bindMobileWithTheTextedCode() throws Exception {
        final Map<String, Object> user = Accounts.loggedIn(server);
        // Marks the mobile so that the refused submit and the accepted one can be told apart.
        user.put("mobile", "old-one");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.pelvolin.ui.login.gui.JPBindMobileActivity.startBindMobileActivity(host, "", "");
        final android.app.Activity screen = Robolectric.buildActivity(com.pelvolin.ui.login.gui.JPBindMobileActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText phone = (EditText) screen.findViewById(R.id.bind_input_phone);
        // The get-code button is polled because it is not assumed to be enabled as soon as the
        // number is typed.
        phone.requestFocus();
        phone.setText("13700001234");
        final android.view.View getCode = screen.findViewById(R.id.bind_validate_tv);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return getCode.isEnabled();
            }
        });
        // Asks the server to text a code to the typed number.
        getCode.performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server records the texted code in its sms table with purpose bind, so a row
                // there means the request was handled.
                return server.store.find("sms", "purpose", "bind") != null;
            }
        });
        EditText code = (EditText) screen.findViewById(R.id.bind_validate_code);
        code.requestFocus();
        // A wrong code first: after the refusal toast, the mobile must still be unchanged.
        code.setText("000000");
        screen.findViewById(R.id.bind_phone_submit).performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(Toasts.shown());
            }
        });
        assertEquals("old-one", user.get("mobile"));
        // Then the code the server actually recorded, which must bind the number and finish the
        // screen.
        code.setText(String.valueOf(server.store.find("sms", "purpose", "bind").get("code")));
        screen.findViewById(R.id.bind_phone_submit).performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // the app sends the mobile through MiscUtils.encrypt; the server keeps what it got
        assertEquals(com.base.http.utils.MiscUtils.encrypt("13700001234"), user.get("mobile"));
    }

    @Test
    public void theBackButtonOfALoginOpenedFromAPushReopensTheMainScreen() throws Exception {
        // push_noti marks the login as opened from a notification, which changes what the back
        // button does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.pelvolin.ui.login.gui.JPLoginActivity.class)
                .putExtra("push_noti", 1);
        com.pelvolin.ui.login.gui.JPLoginActivity screen = Robolectric.buildActivity(
                com.pelvolin.ui.login.gui.JPLoginActivity.class, intent).setup().get();
        screen.findViewById(R.id.login_back).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.goodslist.gui.main.NewMainActivity", next.getComponent().getClassName());
        // The back button both starts the main screen and finishes the login.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearingTheNameDuringACheckLetsItBeSubmittedAgain() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        com.base.ib.bean.UserBean bean = new com.base.ib.bean.UserBean();
        bean.setUid(String.valueOf(user.get("uid")));
        // The name check screen receives the logged-in user's uid and sign through the intent.
        bean.setSign(String.valueOf(user.get("sign")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.pelvolin.ui.login.gui.JPNameCheckActivity.class)
                .putExtra("userBean", bean);
        android.app.Activity screen = Robolectric.buildActivity(
                com.pelvolin.ui.login.gui.JPNameCheckActivity.class, intent).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.name_check);
        name.requestFocus();
        name.setText("张三");
        android.view.View submit = screen.findViewById(R.id.name_check_submit);
        // This starts the name check; its answer is deliberately not awaited.
        submit.performClick();
        // the check is on its way; the user clears the name before it answers and types it again
        screen.findViewById(R.id.name_check_clean).performClick();
        name.setText("李四");
        // Submit must be usable again at once, before the first check has answered.
        assertTrue(submit.isEnabled());
        assertTrue(submit.isClickable());
    }
}
