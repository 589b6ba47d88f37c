package com.pelvolin.rn.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.pelvolin.rn.event.EventRefreshManager;
import com.pelvolin.rn.event.JPEventModule;
import com.pelvolin.rn.event.RNEvent;
import com.pelvolin.rn.view.webview.RNWebVIewManager;
import com.pelvolin.rn.view.webview.RNWebViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchMoreTest {

    @Test
    public void webview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        app.onHostResume(activity);
        ThemedReactContext context = new ThemedReactContext(app, activity);
        RNWebVIewManager manager = new RNWebVIewManager();
        RNWebViewLayout layout = manager.createView(context);
        layout.setId(9);
        manager.setSource(layout, "https://m.shop.example/h5/activity");
        ShadowWebView shadow = shadowOf(layout.getWebView());
        assertEquals("https://m.shop.example/h5/activity", shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onProgressChanged(layout.getWebView(), 40);
        List<ReactContext.JSCall> calls = context.getJSCalls();
        assertEquals("progress_change", calls.get(calls.size() - 1).args.get(1));
        WritableNativeArray args = new WritableNativeArray();
        args.pushString("cb");
        manager.receiveCommand(layout, manager.getCommandsMap().get("onWebViewCanGoBack"), args);
        calls = context.getJSCalls();
        assertEquals("cb", calls.get(calls.size() - 1).args.get(1));
        assertEquals(false, ((WritableNativeMap) calls.get(calls.size() - 1).args.get(2)).getBoolean("canGoBack"));
    }

    @Test
    public void events() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        final List<RNEvent> got = new ArrayList<>();
        EventRefreshManager.getInstance().getJpEventBus().toObservable(RNEvent.class).subscribe(new Action1<RNEvent>() {
            @Override
            public void call(RNEvent rnEvent) {
                got.add(rnEvent);
            }
        });
        JPEventModule module = new JPEventModule(app);
        module.emitString("a", "b");
        assertTrue("no activity: nothing", got.isEmpty());
        app.onHostResume(activity);
        module.emitString("a", "b");
        assertEquals(1, got.size());
        assertEquals("a", got.get(0).getEventName());
    }
}
