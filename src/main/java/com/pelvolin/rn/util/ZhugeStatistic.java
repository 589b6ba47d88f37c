/*
 * Forwards JavaScript analytics events, under module name Zhuge, to
 * ZhugeManager.trackEventWithJson. A null map is ignored, and a missing eventId or jsonStr is sent
 * as an empty string.
 */
package com.pelvolin.rn.util;

import android.support.annotation.Nullable;

import com.base.ib.statist.analytics.ZhugeManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class ZhugeStatistic extends ReactContextBaseJavaModule {

    public ZhugeStatistic(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Zhuge";
    }

    @ReactMethod
    public void trace(@Nullable ReadableMap readableMap) {
        if (readableMap != null) {
            String eventId = readableMap.hasKey("eventId") ? readableMap.getString("eventId") : "";
            // jsonStr is passed on as text; it is not parsed or checked here.
            String jsonStr = readableMap.hasKey("jsonStr") ? readableMap.getString("jsonStr") : "";
            ZhugeManager.trackEventWithJson(eventId, jsonStr);
        }
    }
}
