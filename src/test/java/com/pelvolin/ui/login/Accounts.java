package com.pelvolin.ui.login;

import com.base.Jobs;
import com.base.http.AppEngine;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.base.ib.bean.UserBean;

import com.pelvolin.ui.R;
import com.pelvolin.ui.login.gui.JPLoginActivity;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.personalcenter.UserCentreTab;

import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.ApiServer;

/**
 * Users for the account tests. The app sends mobiles and passwords through MiscUtils.encrypt,
 * and the stand-in server compares what it receives, so a seeded user holds the same values the
 * app would send for them.
 */
public final class Accounts {

    private static int next = 1;

    private Accounts() {
    }

    /** A registered user whose login the app can type: mobile and password as the app sends them. */
    public static Map<String, Object> user(ApiServer server, String mobile, String password) {
        String uid = "9" + (next++) + String.valueOf(System.nanoTime() % 100000);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", uid);
        u.put("username", "tester" + uid);
        u.put("mobile", MiscUtils.encrypt(mobile));
        u.put("password", password == null ? "held-by-server" : MiscUtils.encrypt(password));
        u.put("nickname", "小测" + uid);
        u.put("avatar", "");
        u.put("sign", "");
        u.put("email", "");
        u.put("invite_code", "JP" + uid);
        u.put("cash", "120.00");
        u.put("fund", "30.00");
        u.put("gold", 350);
        u.put("commission", "56.00");
        u.put("pay_password", "");
        u.put("real_name", "");
        u.put("real_id", "");
        server.store.table("users").add(0, u);
        return u;
    }

    /** Gives the user a session on the server and logs the app in with it. */
    public static Map<String, Object> loggedIn(ApiServer server) {
        Map<String, Object> u = user(server, "139" + (10000000 + next), "pw" + next);
        String sign = "s-test-" + u.get("uid");
        u.put("sign", sign);
        UserBean bean = new UserBean();
        bean.setUid(String.valueOf(u.get("uid")));
        bean.setSign(sign);
        bean.setUsername(String.valueOf(u.get("username")));
        UserPrefs.getInstance(AppEngine.getApplication()).saveLoginUser(bean);
        return u;
    }

    /**
     * The login screen as a user opens it for an account and password: the main screen's
     * user-centre tab, 登录, the other ways (login_other), 账号登录.
     */
    public static JPUserLoginActivity accountLogin() throws Exception {
        UserCentreTab.open().findViewById(R.id.jp_user_login).performClick();
        Jobs.inWindow(UserCentreTab.next(JPLoginActivity.class).findViewById(R.id.login_other)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jp_login_account).performClick();
        return UserCentreTab.next(JPUserLoginActivity.class);
    }
}
