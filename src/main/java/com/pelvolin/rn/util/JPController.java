/*
 * Lets JS open a URI string. Strings starting with "qimi:" go to Controller.openQimiUri; anything
 * else is launched as an ACTION_VIEW intent.
 */
package com.pelvolin.rn.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.http.Controller;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class JPController extends ReactContextBaseJavaModule {

    public JPController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JPController";
    }


    @ReactMethod
    public void startWithUri(String uriString) {
        // TextUtils.isEmpty covers both null and "", so either is ignored.
        if (TextUtils.isEmpty(uriString)) {
            return;
        }
        if (uriString.startsWith("qimi:")) {
            Controller.openQimiUri(uriString);
        } else {
            try {
                Uri uri = Uri.parse(uriString);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getReactApplicationContext().startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                // When no app handles the URI, the error is only logged; JS is not told.
                anf.printStackTrace();
            }
        }
    }


}
