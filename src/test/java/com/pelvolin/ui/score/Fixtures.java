package com.pelvolin.ui.score;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.base.ib.view.ContentLayout;

import com.pelvolin.ui.start.Waits;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** Test helper of the points part: addresses of a user, and waiting for a screen's data and for the next screen. */
public final class Fixtures {

    private Fixtures() {
    }

    /** Gives the user an address (the default one when it is the first). */
    public static Map<String, Object> address(ApiServer server, Map<String, Object> user, String name,
                                              String province, String city, String town, String addr) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", "a" + user.get("uid") + server.store.table("addresses").size());
        a.put("uid", user.get("uid"));
        a.put("username", name);
        a.put("mobile", "13800000000");
        a.put("province", province);
        a.put("city", city);
        a.put("town", town);
        a.put("addr", addr);
        a.put("postcode", "310000");
        a.put("default", "1");
        server.store.table("addresses").add(a);
        return a;
    }

    /** Waits until the screen has started another one (after a request's answer). */
    public static void untilStarted(final Activity screen) throws Exception {
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
    }

    /** Waits until the screen's content layout shows its content layer (its data has loaded). */
    public static void contentShown(Activity screen, int layoutId) throws Exception {
        final ContentLayout layout = (ContentLayout) screen.findViewById(layoutId);
        Waits.until(15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layout.getCurrentLayer() == ContentLayout.LAYER_CONTENT;
            }
        });
        Waits.settle(300);
    }
}
