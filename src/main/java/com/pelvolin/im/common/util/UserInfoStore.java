/*
 * Keeps the user's uid, sign, token, login flag and login source in one private preferences file.
 * Reads fall back to "" or false. A single lazily created instance serves every caller.
 */
package com.pelvolin.im.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user as the host app hands it over (IMMainActivity): the uid and sign that every
 * request of the module carries, and whether the user is logged in.
 */
public class UserInfoStore {

    private static final String PREFS = "im_user_info";
    private static UserInfoStore instance;

    private final SharedPreferences prefs;

    /**
     * Takes the application context, so the long-lived instance holds no activity.
     */
    private UserInfoStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static synchronized UserInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoStore(context);
        }
        return instance;
    }

    /**
     * Null is stored as "", so getUid cannot tell a cleared id from one never set. apply writes to
     * disk later, but the new value can be read at once.
     */
    public void setUserId(String userId) {
        prefs.edit().putString("uid", userId == null ? "" : userId).apply();
    }

    public String getUid() {
        return prefs.getString("uid", "");
    }

    /**
     * The session key is stored under "sign", which is what getSign returns.
     */
    public void setSessionKey(String sessionKey) {
        prefs.edit().putString("sign", sessionKey == null ? "" : sessionKey).apply();
    }

    public String getSign() {
        return prefs.getString("sign", "");
    }

    public void setToken(String token) {
        prefs.edit().putString("token", token == null ? "" : token).apply();
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    public void setLoginState(boolean login) {
        prefs.edit().putBoolean("login", login).apply();
    }

    public boolean isLogin() {
        return prefs.getBoolean("login", false);
    }

    public void setLoginSource(String loginSource) {
        prefs.edit().putString("login_source", loginSource == null ? "" : loginSource).apply();
    }

    public String getLoginSource() {
        return prefs.getString("login_source", "");
    }
}
