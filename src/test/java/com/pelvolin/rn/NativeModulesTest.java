/*
 * Calls JPPackage's native modules the way JS does: with WritableNativeMap arguments and a
 * combined callback/promise that records what comes back. Each test builds a
 * ReactApplicationContext over the application and resumes it with a plain activity, so modules
 * that need a current activity find one. The stub ApiServer answers the network module's requests.
 * Answers keeps every result in one list in call order, so tests read answers by position.
 */
package com.pelvolin.rn;

import static com.base.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.pelvolin.rn.cache.JPRNCacheModule;
import com.pelvolin.rn.net.NetModule;
import com.pelvolin.rn.share.JPShare;
import com.pelvolin.rn.util.JPConstants;
import com.pelvolin.rn.util.JPController;
import com.pelvolin.rn.util.RNThirdSdkModule;
import com.pelvolin.rn.util.RequestParamsHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/**
 * JPPackage's native modules called as JS calls them: with bridge maps, callbacks and promises,
 * in a React context of an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {

    private ReactApplicationContext context;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
    }

    /**
     * Records only the first callback argument, a resolved value or a rejection, all in one list
     * in the order they arrive.
     */
    private static class Answers implements Callback, Promise {
        final List<Object> values = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            values.add(args[0]);
        }

        @Override
        public void resolve(Object value) {
            values.add(value);
        }

        @Override
        public void reject(Throwable throwable) {
            values.add(throwable);
        }
    }

    @Test
    public void fetchAnswersJsWithTheServersJsonAndHttpState() throws Exception {
        WritableNativeMap params = new WritableNativeMap();
        params.putString("module", "TryIndex");
        WritableNativeMap request = new WritableNativeMap();
        request.putString("url", "https://api.shop.example/reactnative/upgrade");
        request.putString("method", "GET");
        request.putMap("params", params);
        final Answers answers = new Answers();
        new NetModule(context).startRequestWithCommand(request, answers);
        // The answer comes back later, so the test polls until one is recorded.
        waitFor("the answer", () -> !answers.values.isEmpty());

        // The answer is a JSON string: the server's body (code and data) with the HTTP status
        // added as httpcode.
        JSONObject json = new JSONObject((String) answers.values.get(0));
        assertEquals("1000", json.getString("code"));
        assertEquals(1000, json.getJSONObject("data").getInt("version"));
        assertEquals(200, json.getInt("httpcode"));

        // A request without a method gets no answer at all.
        WritableNativeMap noMethod = new WritableNativeMap();
        noMethod.putString("url", "https://api.shop.example/reactnative/upgrade");
        Answers none = new Answers();
        new NetModule(context).startRequestWithCommand(noMethod, none);
        // Absence cannot be polled for, so the test gives a stray answer time to arrive and runs
        // pending main-thread work before checking.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(none.values.isEmpty());
    }

    @Test
    public void controllerOpensRoutesAndShareOpensSharePanel() {
        // The route URI is turned into an activity start, here of BaseRNActivity.
        new JPController(context).startWithUri("qimi://pelvolin?type=77&module=Coupon&version=3");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.pelvolin.rn.gui.BaseRNActivity", started.getComponent().getClassName());

        WritableNativeMap share = new WritableNativeMap();
        share.putString("url", "https://m.shop.example/h5/activity");
        share.putString("title", "活动");
        share.putString("shareWXImgUrl", "https://s2.cdn.example/wx.png");
        // shareWXImgUrl is passed on as the wxImgUrl extra; with no content given, no content
        // extra is added.
        Intent panel = new JPShare(context).createIntent(share);
        assertEquals("com.pelvolin.ui.share.gui.JPShareActivity", panel.getComponent().getClassName());
        assertEquals("https://s2.cdn.example/wx.png", panel.getStringExtra("wxImgUrl"));
        assertFalse(panel.hasExtra("content"));
    }

    @Test
    public void cacheKeepsEachValueUnderTheTypeItWasSavedWith() {
        JPRNCacheModule cache = new JPRNCacheModule(context);
        cache.saveFloat("ratio", 1.5f);
        cache.saveBool("guideShown", true);
        cache.saveString("lastTab", "coupon");
        // A second type for a saved key replaces the first: the value saved last is read.
        cache.saveString("ratio", "2");
        Answers answers = new Answers();
        cache.getCache("ratio", answers);
        cache.getCache("guideShown", answers);
        cache.getCache("lastTab", answers);
        // A key never saved is answered with null.
        cache.getCache("never", answers);
        assertEquals("2", answers.values.get(0));
        assertEquals(Boolean.TRUE, answers.values.get(1));
        assertEquals("coupon", answers.values.get(2));
        assertNull(answers.values.get(3));
    }

    @Test
    public void constantsGiveJsTheAppVersion() {
        // The same version is checked below through RequestParamsHelper.
        assertEquals("5.2.0", new JPConstants(context).getConstants().get("app_version"));
    }

    /** JS asks to open goods in the other shopping app, which is not installed: it hears false and can fall back. */
    @Test
    public void openAppAnswersFalseWhenTheShoppingAppIsMissing() {
        Answers answers = new Answers();
        new RNThirdSdkModule(context).openApp(2, "https://item.shop.example/1234.html", "1234", answers);
        // Exactly one answer, so the JS callback runs once.
        assertEquals(1, answers.values.size());
        assertEquals(Boolean.FALSE, answers.values.get(0));
    }

    @Test
    public void requestParamsGiveJsTheAppVersion() {
        assertEquals("5.2.0", new RequestParamsHelper(context).getConstants().get("app_version"));
    }
}
