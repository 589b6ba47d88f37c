package com.pelvolin.ui.login;

import com.base.ib.view.CustomToast;
import com.pelvolin.ui.share.ShownToast;

/**
 * The app's toasts in the tests of goodslist, goodsdetail and account. ToastUtil shows its text
 * through one CustomToast, kept in a static that outlives a test's Application: its window of an
 * earlier test would be taken down in the next one's looper. forget() in @Before drops it.
 */
public final class Toasts {

    private Toasts() {
    }

    public static void forget() throws Exception {
        java.lang.reflect.Field shared = CustomToast.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    /** The text of the toast shown last, whichever way the app showed it. */
    public static String shown() {
        return ShownToast.text();
    }
}
