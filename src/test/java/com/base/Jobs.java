package com.base;

import com.base.http.AppEngine;
import com.base.http.utils.UserPrefs;
import com.base.ib.bean.UserBean;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** What the base part's tests share: waiting for background work, and the signed-in user. */
public final class Jobs {

    private Jobs() {
    }

    /** Runs the main looper until done holds (background threads answer meanwhile). */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Signs a user in as the login screens do (null: nobody is signed in). */
    public static void signIn(String uid) {
        UserPrefs prefs = UserPrefs.getInstance(AppEngine.getApplication());
        prefs.clearAll();
        if (uid != null) {
            UserBean user = new UserBean();
            user.setUid(uid);
            user.setSign("sign-" + uid);
            user.setUsername("user" + uid);
            prefs.saveLoginUser(user);
        }
    }
}
