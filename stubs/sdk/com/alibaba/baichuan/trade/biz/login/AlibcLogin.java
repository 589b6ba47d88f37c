// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): called members only; see README.
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.Session;

/**
 * Taobao sign-in. No Taobao account service runs here: sign-in answers "cancelled" through the
 * callback (on the main thread), so no one is signed in and getSession is null; sign-out succeeds.
 */
public class AlibcLogin {

    /** The user did not sign in. */
    public static final int LOGIN_CANCELLED = 10003;

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return session != null;
    }

    public Session getSession() {
        return session;
    }

    public void showLogin(final AlibcLoginCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(LOGIN_CANCELLED, "登录已取消");
            }
        });
    }

    public void logout(final AlibcLoginCallback callback) {
        session = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(0, null, null);
            }
        });
    }
}
