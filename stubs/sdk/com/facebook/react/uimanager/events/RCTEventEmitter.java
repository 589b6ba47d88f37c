// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.uimanager.events;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

/** The JS module that receives view events. */
public interface RCTEventEmitter extends JavaScriptModule {
    void receiveEvent(int targetTag, String eventName, @Nullable WritableMap event);
}
