/*
 * Passes page names, page data and analytics events from JS to the app's statistics code.
 * setPageName and setData write onto the current activity only when it is one of the handled
 * activity types. eventStatistics and exposureStatistics forward strings to StatistFacade. Null
 * maps are ignored and missing keys become empty strings.
 */
package com.pelvolin.rn.util;

import android.support.annotation.Nullable;

import com.base.ib.statist.StatistFacade;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.pelvolin.rn.develop.MainActivity;
import com.pelvolin.rn.gui.BaseRNActivity;
import com.pelvolin.ui.goodslist.gui.main.NewMainActivity;

public class JPStatisticModule extends ReactContextBaseJavaModule {
    public JPStatisticModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JPStatistic";
    }


    @ReactMethod
    public void setPageName(String name) {
        try {
            // Page name is set only on a BaseRNActivity or MainActivity; with any other current
            // activity nothing is stored.
            if (getCurrentActivity() instanceof BaseRNActivity) {
                ((BaseRNActivity) getCurrentActivity()).setPage_name(name);
            } else if (getCurrentActivity() instanceof MainActivity) {
                ((MainActivity) getCurrentActivity()).setPage_name(name);
            } else if (getCurrentActivity() instanceof NewMainActivity) {
            }
        } catch (Exception e) {
            // Any exception while setting the name is only printed.
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setData(@Nullable ReadableMap map) {
        if (map != null) {
            try {
                // getString is used, so values must be strings; a missing key yields "".
                String params = map.hasKey("params") ? map.getString("params") : "";
                String url = map.hasKey("url") ? map.getString("url") : "";

                // Only a BaseRNActivity receives params and url; other activities drop them.
                if (getCurrentActivity() instanceof BaseRNActivity) {
                    ((BaseRNActivity) getCurrentActivity()).setParams(params);
                    ((BaseRNActivity) getCurrentActivity()).setUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void eventStatistics(@Nullable ReadableMap map) {
        if (map != null) {
            String eventId = map.hasKey("eventId") ? map.getString("eventId") : "";
            String params = map.hasKey("params") ? map.getString("params") : "";
            String jsonStr = map.hasKey("jsonStr") ? map.getString("jsonStr") : "";

            // Forwards the three strings, empty where JS left a key out.
            StatistFacade.logTimedEvent(eventId, params, jsonStr);
        }
    }

    @ReactMethod
    public void exposureStatistics(@Nullable ReadableMap map) {
        if (map != null) {
            // The key is read exactly as "googsIds", so JS must send that spelling or an empty
            // string is logged.
            String googsIds = map.hasKey("googsIds") ? map.getString("googsIds") : "";
            String jsonStrs = map.hasKey("jsonStrs") ? map.getString("jsonStrs") : "";

            StatistFacade.logRawEvent(googsIds, jsonStrs);
        }

    }

}
