package com.base;

import com.base.http.AppEngine;
import com.base.http.utils.UserPrefs;
import com.base.ib.bean.UserBean;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What the base part's tests share: waiting for background work, and the signed-in user. */
public final class Jobs {

    private Jobs() {
    }

    /**
     * Runs the main looper until done holds, the clock going on by 100 ms a round so that delayed
     * messages (the statistics thread's timers) come due; background threads answer meanwhile.
     */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The text of the toast on screen: ToastUtil shows a text view as an overlay window where the
     * app may draw over others, else in a Toast. Null when none is shown.
     */
    public static String lastToast() {
        WindowManager wm = (WindowManager) AppEngine.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View view = views.isEmpty() ? null : views.get(views.size() - 1);
        if (!(view instanceof TextView)) {
            Toast toast = ShadowToast.getLatestToast();
            view = toast == null ? null : toast.getView();
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /**
     * Fails unless the view lies in the window, after its scrolling parents have brought it in as a
     * user's swipe would (for tests on a phone-sized screen: qualifiers w360dp-h640dp-xhdpi).
     */
    public static <T extends View> T inWindow(T view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Rect r = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(r) || r.isEmpty()) {
            throw new AssertionError("not in the window: " + view + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        }
        return view;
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

    /**
     * Classes of the app that keep the Application in a static field from the moment they are
     * loaded. All tests run in one VM, so after the first test those fields hold an earlier test's
     * Application (alarms, notifications and started screens would go there). Points them at this
     * test's Application; call it in @Before.
     */
    private static final String[] APP_STATICS = {
            "com.pelvolin.ui.Controller",
            "com.pelvolin.util.notifiation.JpNotifiationManager",
            "com.base.notification.LocalNotificationScheduler",
            "com.pelvolin.manager.ConfigureManager",
            "com.pelvolin.net.ConfigureNet",
            "com.pelvolin.ui.start.manager.ConfigureManager",
            "com.pelvolin.ui.push.net.PushNet",
            "com.pelvolin.ui.push.manager.JPXMPushManager",
    };

    public static void repointAppStatics() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        for (String name : APP_STATICS) {
            for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields()) {
                int mod = f.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)
                        && f.getType() == Context.class) {
                    f.setAccessible(true);
                    f.set(null, app);
                }
            }
        }
    }
}
