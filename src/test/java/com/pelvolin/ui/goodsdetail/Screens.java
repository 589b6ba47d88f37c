package com.pelvolin.ui.goodsdetail;

import android.app.Activity;
import android.content.Intent;

import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.start.Waits;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Test helper of the goodsdetail part's screens. */
public final class Screens {

    private Screens() {
    }

    /**
     * Starts the screen with the intent its caller builds and waits until its content layout has
     * left the loading layer (the answer of its first request has been shown).
     */
    public static <T extends Activity> T loaded(Class<T> type, Intent intent, int contentLayoutId) throws Exception {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        final ContentLayout layout = (ContentLayout) screen.findViewById(contentLayoutId);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layout.getCurrentLayer() != ContentLayout.LAYER_LOADING;
            }
        });
        Waits.settle(200);
        return screen;
    }

    /** The layer the screen's content layout shows. */
    public static int layer(Activity screen, int contentLayoutId) {
        return ((ContentLayout) screen.findViewById(contentLayoutId)).getCurrentLayer();
    }
}
