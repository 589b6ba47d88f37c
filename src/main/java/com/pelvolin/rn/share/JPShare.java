/*
 * React Native module whose share call copies selected string fields from a JS map into an Intent
 * for the share activity and starts it through Controller. Most keys keep their names;
 * shareWXImgUrl becomes wxImgUrl and share_description becomes shareDesc.
 */
package com.pelvolin.rn.share;

import android.content.Intent;

import com.base.http.Controller;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class JPShare extends ReactContextBaseJavaModule {

    public JPShare(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JPShare";
    }

    @ReactMethod
    public void share(final ReadableMap shareMap) {
        // A null map from JS starts nothing.
        if (shareMap == null) {
            return;
        }
        Controller.startActivity(createIntent(shareMap));
    }

    public Intent createIntent(ReadableMap shareMap) {
        // The target activity is named by its class string, so renaming that class breaks this
        // lookup.
        Intent intent = Controller.newActivityIntent("com.pelvolin.ui.share.gui.JPShareActivity");
        putExtra(intent, shareMap, "url", "url");
        putExtra(intent, shareMap, "title", "title");
        putExtra(intent, shareMap, "content", "content");
        putExtra(intent, shareMap, "img", "img");
        putExtra(intent, shareMap, "redirectUrl", "redirectUrl");
        putExtra(intent, shareMap, "shareAction", "shareAction");
        putExtra(intent, shareMap, "shareType", "shareType");
        putExtra(intent, shareMap, "shareIntentions", "shareIntentions");
        putExtra(intent, shareMap, "sharePlatforms", "sharePlatforms");
        putExtra(intent, shareMap, "shareWXImgUrl", "wxImgUrl");
        putExtra(intent, shareMap, "share_description", "shareDesc");
        return intent;
    }

    /**
     * Keys absent from the map add no extra; present values are read with getString, so JS must
     * send them as strings.
     */
    public void putExtra(Intent intent, ReadableMap shareMap, String key, String extraKey) {
        if (shareMap.hasKey(key)) {
            intent.putExtra(extraKey, shareMap.getString(key));
        }
    }
}
