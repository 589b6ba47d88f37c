package com.pelvolin.rn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.pelvolin.rn.view.image.ImageViewManager;
import com.pelvolin.rn.view.image.JPImage;
import com.pelvolin.rn.view.webview.RNWebVIewManager;
import com.pelvolin.rn.view.webview.RNWebViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/**
 * JPPackage's view managers as the JS side drives them: views made through the manager, props
 * set with bridge values, commands sent by id, and the events the views raise for JS.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewManagersTest {

    private ThemedReactContext context;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        app.onHostResume(activity);
        context = new ThemedReactContext(app, activity);
    }

    private ReactContext.JSCall lastCall() {
        List<ReactContext.JSCall> calls = context.getJSCalls();
        return calls.get(calls.size() - 1);
    }

    @Test
    public void imageTakesPropsAndReportsPressesOnlyWhenAsked() {
        ImageViewManager manager = new ImageViewManager();
        JPImage image = manager.createView(context);
        image.setId(41);
        manager.setScaleType(image, "fitXY");
        manager.setType(image, (Integer) manager.getConstants().get("TYPE_CIRCLE"));
        assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType());
        assertEquals(0, image.getType());

        manager.setScaleType(image, "unknown");
        assertEquals("unknown names keep the scale type", ImageView.ScaleType.FIT_XY, image.getScaleType());

        int before = context.getJSCalls().size();
        image.performClick();
        assertEquals("no press handler asked for", before, context.getJSCalls().size());

        manager.setIsHandlerPress(image, true);
        image.performClick();
        assertEquals("receiveEvent", lastCall().method);
        assertEquals(41, lastCall().args.get(0));
        assertEquals("onClick", lastCall().args.get(1));
        assertEquals("onPress", ((java.util.Map) manager.getExportedCustomDirectEventTypeConstants().get("onClick"))
                .get("registrationName"));
    }

    @Test
    public void webViewLoadsItsSourceAndAnswersJs() {
        RNWebVIewManager manager = new RNWebVIewManager();
        RNWebViewLayout layout = manager.createView(context);
        layout.setId(9);
        manager.setSource(layout, "https://m.shop.example/h5/activity");
        WebView web = layout.getWebView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://m.shop.example/h5/activity", shadow.getLastLoadedUrl());

        // Loading progress goes to JS as progress_change.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals("progress_change", lastCall().args.get(1));
        assertEquals(40.0, ((WritableNativeMap) lastCall().args.get(2)).getDouble("progress"), 0);

        // JS asks whether it can go back; the answer comes under the event name it gave.
        WritableNativeArray args = new WritableNativeArray();
        args.pushString("onCanGoBack");
        manager.receiveCommand(layout, manager.getCommandsMap().get("onWebViewCanGoBack"), args);
        assertEquals("onCanGoBack", lastCall().args.get(1));
        assertFalse(((WritableNativeMap) lastCall().args.get(2)).getBoolean("canGoBack"));

        // Script commands run in the page.
        WritableNativeArray script = new WritableNativeArray();
        script.pushString("javascript:refresh()");
        manager.receiveCommand(layout, manager.getCommandsMap().get("evaluatingJavaScript"), script);
        assertEquals("javascript:refresh()", shadow.getLastLoadedUrl());
    }
}
