/*
 * Drives the developer screens: DevelopSettingActivity writes the chosen component into the static
 * DevelopReactNativeHost.mainComponentName and starts MainActivity, which builds a ReactRootView
 * in mainLayout for that component. Because the name is a shared static, the MainActivity test
 * sets it itself rather than relying on test order. The React context is reached through the
 * root's first child view, and its recorded JS calls show what the screen sent to JS.
 */
package com.pelvolin.rn.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.pelvolin.rn.net.NetModule;
import com.pelvolin.ui.R;
import com.pelvolin.ui.share.ShownToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The developer screens: the settings pick the JS module and component, and MainActivity shows
 * that component from the Application's development host, forwarding a login to JS.
 */
@RunWith(RobolectricTestRunner.class)
public class DevelopScreensTest {

    @Test
    public void settingsOpenTheChosenComponent() {
        DevelopSettingActivity settings = Robolectric.buildActivity(DevelopSettingActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.develop_component_name)).setText("WinList");
        settings.findViewById(R.id.develop_open).performClick();
        // The name is stored before the screen is started, so MainActivity reads it when it is
        // created.
        assertEquals("WinList", DevelopReactNativeHost.mainComponentName);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ((EditText) settings.findViewById(R.id.develop_module_name)).setText(" ");
        settings.findViewById(R.id.develop_open).performClick();
        assertEquals("请填写模块和组件名", ShownToast.text());
        // The first open's intent was already taken, so null here means the second click started
        // nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void mainActivityShowsTheComponentOfTheDevelopmentHost() {
        DevelopReactNativeHost.mainComponentName = "TryIndex";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout main = (FrameLayout) activity.findViewById(R.id.mainLayout);
        ReactRootView root = (ReactRootView) main.getChildAt(0);
        assertEquals("TryIndex", root.getJSModuleName());
        // The context is taken from the root's first child, since that view was created with the
        // React context.
        ReactContext context = (ReactContext) ((ViewGroup) root).getChildAt(0).getContext();
        assertNotNull("the host's packages are registered", context.getNativeModule(NetModule.class));
        // Showing the screen created the Application host's React instance.
        assertTrue(((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().hasInstance());

        // A login reaches every root of the screen as the "login" event.
        activity.updateLoginUI(null);
        // The login event is the last JS call recorded.
        List<ReactContext.JSCall> calls = context.getJSCalls();
        ReactContext.JSCall last = calls.get(calls.size() - 1);
        assertEquals("emit", last.method);
        assertEquals("login", last.args.get(0));

        // Back goes to JS, which (not running) leaves it to the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
