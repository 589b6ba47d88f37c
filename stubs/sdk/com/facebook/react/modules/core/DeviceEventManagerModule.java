// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.modules.core;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.JavaScriptModule;

/** Device events for JS. */
public class DeviceEventManagerModule {

    /** The JS module that receives device events by name. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, @Nullable Object data);
    }
}
