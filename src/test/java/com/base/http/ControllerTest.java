/*
 * Checks how Controller turns a route uri into a started screen, an event or request values. Each
 * test starts the stub server, then reads the intents that Controller started, in order, from the
 * application's shadow. The first test covers the login detour, a target screen and the fallback
 * for an unknown code. The second test covers the content part, action routes, plain web links and
 * the qimiext parameter.
 */
package com.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.base.Jobs;
import com.base.ib.imagepicker.gui.PhotoSelectDialogActivity;
import com.base.ib.network.NetEngine;
import com.pelvolin.res.AppResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.net.URLEncoder;
import java.util.HashMap;

import stubserver.ApiServer;

/**
 * Screens opened by route uri (qimi://pelvolin?type=CODE&content={json}) through the route table
 * that ActivityRouteTable hands to Controller, as pages, pushes and notifications open them.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // The shadow keeps every activity that is started; each getNextStartedActivity call takes
        // the oldest one left, or null when none is left.
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    private static String route(String code, String json) throws Exception {
        // The JSON is URL-encoded, so its quotes, braces and any '&' stay inside the content
        // parameter.
        return "qimi://pelvolin?type=" + code + "&content=" + URLEncoder.encode(json, "UTF-8");
    }

    @Test
    public void routeCodeOpensItsScreenThroughLoginWhenNeeded() throws Exception {
        String uri = route("97", "{\"img_select_type\":\"0\",\"img_upload_url\":\"https://api.shop.example/refund/upimg\"}");
        // With nobody signed in, the route opens the login screen, which carries the screen it was
        // asked for as its TARGET_INTENT extra.
        Jobs.signIn(null);
        Controller.start(uri);
        Intent login = app.getNextStartedActivity();
        assertEquals(Controller.LOGIN_ACTIVITY, login.getComponent().getClassName());
        Intent target = login.getParcelableExtra(Controller.TARGET_INTENT);
        assertEquals(PhotoSelectDialogActivity.class.getName(), target.getComponent().getClassName());

        // Once user 1001 is signed in, the same uri opens the target directly, and the JSON's keys
        // become extras (img_select_type "0").
        Jobs.signIn("1001");
        Controller.start(uri);
        Intent opened = app.getNextStartedActivity();
        assertEquals(PhotoSelectDialogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("0", opened.getStringExtra("img_select_type"));
        // The screen is built from that intent to show that select type "0" keeps the gallery
        // choice visible.
        PhotoSelectDialogActivity screen = Robolectric.buildActivity(PhotoSelectDialogActivity.class, opened).setup().get();
        View gallery = screen.findViewById(AppResources.AppIds.photo_select_gallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());

        // An unknown code such as 9999 falls back to the home screen with CLEAR_TOP set.
        Controller.start("qimi://pelvolin?type=9999");
        Intent unknown = app.getNextStartedActivity();
        assertEquals(Controller.HOME_ACTIVITY, unknown.getComponent().getClassName());
        assertTrue((unknown.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Set only by the subscriber below when an event tagged refresh_cart is posted, so a non-null
     * value proves that the action route posted it.
     */
    private MapBean action;

    @Subscriber(tag = "refresh_cart")
    public void onRefreshCart(MapBean bean) {
        action = bean;
    }

    /** How the parts of a route uri become extras, events and request values. */
    @Test
    public void routeUrisAreParsedByTheirParts() throws Exception {
        // The type and the content JSON's keys come back in one map, and the url keeps its own
        // '&'.
        MapBean json = Controller.parseUri("qimi://pelvolin?type=1&content={\"url\":\"https://m.shop.example/a?x=1&y=2\"}");
        assertEquals("1", json.getString("type"));
        assertEquals("https://m.shop.example/a?x=1&y=2", json.getString("url"));
        // Content that is not JSON stays whole under "content", with its '+' read as a space.
        assertEquals("hello world", Controller.parseUri("qimi://pelvolin?type=5&content=hello+world").getString("content"));

        EventBus.getDefault().register(this);
        // With the host "action" in place of "pelvolin", the route is posted as an event tagged
        // with its type, and no screen starts. The register and unregister calls around it make
        // this call's event the only one caught.
        Controller.start(route("refresh_cart", "{\"goods\":\"8\"}").replace("//pelvolin", "//action"));
        EventBus.getDefault().unregister(this);
        assertNotNull(action);
        assertEquals("8", action.getString("goods"));
        assertNull(app.getNextStartedActivity());

        // A plain web address opens the ROUTE_WEB screen with the address as its content extra.
        Controller.start("https://m.shop.example/base/help");
        Intent web = app.getNextStartedActivity();
        assertEquals(Controller.getClass(Controller.ROUTE_WEB), web.getComponent().getClassName());
        assertEquals("https://m.shop.example/base/help", web.getStringExtra("content"));

        // qimiext maps a host to a value: the next GET url built for that host carries qimiext=t7,
        // and the url built after it does not.
        Controller.parseUri("qimi://pelvolin?type=16&qimiext=" + URLEncoder.encode("{\"api.shop.example\":\"t7\"}", "UTF-8"));
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "1");
        assertTrue(NetEngine.buildGetUrl("https://api.shop.example/x", params, params).contains("qimiext=t7"));
        assertTrue(!NetEngine.buildGetUrl("https://api.shop.example/x", params, params).contains("qimiext"));
    }
}
