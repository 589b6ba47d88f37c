package com.pelvolin.ui.login;

import com.base.ib.view.CustomToast;
import com.pelvolin.ui.share.ShownToast;
import com.pelvolin.util.UserPrefs;

/**
 * The app's toasts in the tests of goodslist, goodsdetail and account. ToastUtil shows its text
 * through one CustomToast, kept in a static that outlives a test's Application: its window of an
 * earlier test would be taken down in the next one's looper. forget() in @Before drops it, and
 * with it the two UserPrefs singletons (one preferences file), whose preferences of an earlier
 * test's Application would carry that test's login and favourite goods into the next.
 */
public final class Toasts {

    private Toasts() {
    }

    public static void forget() throws Exception {
        java.lang.reflect.Field shared = CustomToast.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
        for (Class<?> prefs : new Class<?>[]{UserPrefs.class, com.base.http.utils.UserPrefs.class}) {
            java.lang.reflect.Field instance = prefs.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The text of the toast shown last, whichever way the app showed it. */
    public static String shown() {
        return ShownToast.text();
    }
}
