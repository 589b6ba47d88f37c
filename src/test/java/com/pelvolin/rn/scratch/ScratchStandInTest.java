package com.pelvolin.rn.scratch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.pelvolin.rn.view.image.ImageViewManager;
import com.pelvolin.rn.view.image.JPImage;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchStandInTest {

    @Test
    public void image() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        app.onHostResume(activity);
        ThemedReactContext context = new ThemedReactContext(app, activity);
        ImageViewManager manager = new ImageViewManager();
        JPImage image = manager.createView(context);
        image.setId(41);
        manager.setScaleType(image, "fitXY");
        manager.setType(image, (Integer) manager.getConstants().get("TYPE_CIRCLE"));
        assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType());
        assertEquals(0, image.getType());
        manager.setIsHandlerPress(image, true);
        image.performClick();
        List<ReactContext.JSCall> calls = context.getJSCalls();
        assertEquals("receiveEvent", calls.get(calls.size() - 1).method);
        assertEquals(41, calls.get(calls.size() - 1).args.get(0));

        WritableNativeArray arr = new WritableNativeArray();
        WritableNativeMap m = new WritableNativeMap();
        m.putInt("a", 1);
        m.putString("b", "x\"y");
        arr.pushMap(m);
        arr.pushNull();
        JSONArray parsed = new JSONArray(arr.toString());
        assertEquals(1, parsed.getJSONObject(0).getInt("a"));
        assertEquals("x\"y", parsed.getJSONObject(0).getString("b"));
    }
}
