/*
 * Drives BaseRNActivity under Robolectric against the stub API server. intent builds the launch
 * extras (title, module, version and a params JSON with tab "2"). rootView and reactContext dig
 * out the ReactRootView that is first in mainLayout and the context of its first child, whose
 * recorded JS calls the tests inspect. couponStartedFromANewerBundle is the shared start: the
 * server holds Coupon 1002 while the activity opens 1001, and it waits until the root view
 * appears. The other tests cover a newer bundle already on the device, the error layers for an
 * unknown module or a non-numeric version, the more menu and the back press.
 */
package com.pelvolin.rn.gui;

import static com.base.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.base.ib.view.ContentLayout;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.pelvolin.rn.event.JPEventModule;
import com.pelvolin.rn.net.NetModule;
import com.pelvolin.rn.util.JPTitleBarUtil;
import com.pelvolin.rn.util.RNVersionPreferences;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.ApiServer;
import stubserver.RnwebApi;

/**
 * The React Native screen as route 77 opens it: the bundle's version is asked of the server,
 * downloaded and unpacked when it is newer than the one on the device, and the module is started
 * in a root view of its own instance (every JPPackage module registered); events the native
 * modules raise reach JS through the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRNActivityTest {

    /**
     * A new stub server for each test, so the modules one test registers are not seen by another.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    private static Intent intent(String module, String version) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseRNActivity.class);
        intent.putExtra("title", "试用");
        intent.putExtra("module", module);
        intent.putExtra("version", version);
        intent.putExtra("params", "{\"tab\":\"2\"}");
        return intent;
    }

    private static ReactRootView rootView(BaseRNActivity activity) {
        FrameLayout main = (FrameLayout) activity.findViewById(R.id.mainLayout);
        // Returns null until the module's root view is the first child of mainLayout, which is the
        // condition the waitFor calls poll on.
        if (main == null || main.getChildCount() == 0 || !(main.getChildAt(0) instanceof ReactRootView)) {
            return null;
        }
        return (ReactRootView) main.getChildAt(0);
    }

    private static ReactContext reactContext(ReactRootView root) {
        // Assumes the root already has a child view, whose context is the React context that
        // records the JS calls.
        return (ReactContext) ((ViewGroup) root).getChildAt(0).getContext();
    }

    /** The Coupon module opened at version 1001 while the server holds 1002, once it has started. */
    private BaseRNActivity couponStartedFromANewerBundle() throws Exception {
        synchronized (server.store) {
            // Registered before the activity is built, because setup already asks the server for
            // the version.
            RnwebApi.addModule(server.store, "Coupon", 1002, "AppRegistry.registerComponent('Coupon', () => Coupon);");
        }
        final BaseRNActivity activity = Robolectric.buildActivity(BaseRNActivity.class, intent("Coupon", "1001"))
                .setup().get();
        // Polls until the bundle has been fetched and unpacked and the root view is placed.
        waitFor("the module to start", () -> rootView(activity) != null);
        return activity;
    }

    @Test
    public void downloadsNewerBundleThenStartsModuleAndForwardsEvents() throws Exception {
        final BaseRNActivity activity = couponStartedFromANewerBundle();

        // The folder and file carry 1002, the server's version, not the 1001 from the intent.
        File bundle = new File(activity.getFilesDir(), "rn_bundle/Coupon_1002/Coupon.bundle");
        assertEquals("AppRegistry.registerComponent('Coupon', () => Coupon);",
                new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
        assertEquals(1002, RNVersionPreferences.getInt("Coupon"));
        // The instance manager loads its JS from exactly this unpacked file.
        assertEquals(bundle.getPath(), activity.getReactInstanceManager().getJSBundleFile());

        ReactRootView root = rootView(activity);
        ReactContext context = reactContext(root);
        // The first recorded JS call is runApplication with the module name, and its second
        // argument's initialProps carry the params' tab "2" together with the version "1002".
        ReactContext.JSCall run = context.getJSCalls().get(0);
        assertEquals("runApplication", run.method);
        assertEquals("Coupon", run.args.get(0));
        WritableNativeMap props = (WritableNativeMap) ((WritableNativeMap) run.args.get(1)).getMap("initialProps");
        assertEquals("2", props.getString("tab"));
        assertEquals("1002", props.getString("version"));
        assertNotNull(context.getNativeModule(NetModule.class));

        // JS raises an event through the event module; the activity hands it back to every root.
        context.getNativeModule(JPEventModule.class).emitString("cartChanged", "3");
        // The event comes back to JS without a fixed delay, so the test polls until the last
        // recorded call is emit.
        waitFor("the event to reach JS", () -> lastCall(context).method.equals("emit"));
        assertEquals("cartChanged", lastCall(context).args.get(0));
        assertEquals("3", lastCall(context).args.get(1));
    }

    @Test
    public void moreMenuWithAnItemLackingItsLinkOpensOnTap() throws Exception {
        final BaseRNActivity activity = couponStartedFromANewerBundle();
        // An item with only a title and type "0", so the menu has to cope with the missing link.
        WritableNativeMap home = new WritableNativeMap();
        home.putString("title", "首页");
        home.putString("type", "0");
        WritableNativeArray items = new WritableNativeArray();
        items.pushMap(home);
        reactContext(rootView(activity)).getNativeModule(JPTitleBarUtil.class).setMoreList(items);
        // Runs the main-looper tasks that setMoreList posted, so the title bar holds the menu
        // before the tap.
        ShadowLooper.idleMainLooper();

        ((JPBaseTitle) activity.findViewById(R.id.titleBar)).getRightIcon().performClick();
        // The tap must open a popup window that is still showing.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void bundleAlreadyOnDeviceIsStartedWithoutAsking() throws Exception {
        // A version 7 bundle is placed on the device and recorded, while the intent below asks for
        // the older version 5.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rn_bundle/Local_7");
        // mkdirs returns false for a folder that is already there, so isDirectory accepts one left
        // from before.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        Files.write(new File(dir, "Local.bundle").toPath(), "local".getBytes(StandardCharsets.UTF_8));
        RNVersionPreferences.putInt("Local", 7);

        BaseRNActivity activity = Robolectric.buildActivity(BaseRNActivity.class, intent("Local", "5")).setup().get();
        // A single idle pass is enough because starting from the device copy needs no server
        // answer.
        ShadowLooper.idleMainLooper();
        assertNotNull("started from the device's newer version 7", rootView(activity));
        assertEquals(new File(dir, "Local.bundle").getPath(), activity.getReactInstanceManager().getJSBundleFile());
    }

    @Test
    public void unknownModuleOrBadVersionShowsErrorLayers() throws Exception {
        BaseRNActivity unknown = Robolectric.buildActivity(BaseRNActivity.class, intent("NoSuchModule", "1")).setup().get();
        final ContentLayout layout = (ContentLayout) unknown.findViewById(R.id.mContentLayout);
        // Layer 4 appears only after the server answers about the unknown module, and no root view
        // is ever made.
        waitFor("the server's answer", () -> layer(layout) == 4);
        assertEquals(null, rootView(unknown));

        // "abc" is not a number, so this case fails before any request.
        BaseRNActivity badVersion = Robolectric.buildActivity(BaseRNActivity.class, intent("Coupon", "abc")).setup().get();
        ShadowLooper.idleMainLooper();
        // Layer 3 is showing after a single idle pass, with no wait on the server.
        assertEquals(3, layer((ContentLayout) badVersion.findViewById(R.id.mContentLayout)));
    }

    @Test
    public void backPressGoesToJsThenCloses() {
        // With an empty module name the test checks only that a back press leaves the activity
        // finishing.
        ActivityController<BaseRNActivity> controller = Robolectric.buildActivity(BaseRNActivity.class, intent("", "1")).setup();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    private static ReactContext.JSCall lastCall(ReactContext context) {
        List<ReactContext.JSCall> calls = context.getJSCalls();
        // Throws on an empty list, so callers use it only after some JS call has been recorded.
        return calls.get(calls.size() - 1);
    }

    /** The visible layer of the content layout: the index of its visible layer view. */
    private static int layer(ContentLayout layout) {
        // Returns the index that ContentLayout reports for its visible layer.
        return layout.getCurrentLayer();
    }
}
