package com.base;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric drops the main looper's messages when a test ends, so a Glide download whose result
 * was still on its way to the main thread never completes, and Glide hands every later request of
 * the same picture to that job (the start's menu icons then wait for ever). Each test therefore
 * starts with no Glide, which the app builds again on first use, as a freshly started app does.
 * Likewise the copies of SellApiPrefs keep the preferences of the test that first asked for them,
 * and ClickThrottle keeps the time of the last tap (which drops a tap within 800 ms of it, in an
 * earlier test too): each test starts without them, as a freshly started app does.
 */
public class FreshGlide implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            ClassLoader app = Thread.currentThread().getContextClassLoader();
            Field glide = field(Class.forName("com.bumptech.glide.Glide", true, app), "glide");
            if (glide.get(null) != null) {
                glide.set(null, null);
                Class<?> retriever = Class.forName("com.bumptech.glide.manager.RequestManagerRetriever", true, app);
                field(retriever, "applicationManager").set(retriever.getMethod("get").invoke(null), null);
            }
            for (String prefs : new String[]{"com.pelvolin.util.SellApiPrefs", "com.pelvolin.ui.orderpay.manager.SellApiPrefs",
                    "com.pelvolin.sell.util.SellApiPrefs"}) {
                field(Class.forName(prefs, false, app), "instance").set(null, null);
            }
            field(Class.forName("com.base.ib.utils.click.ClickThrottle", false, app), "lastClickTime").set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
