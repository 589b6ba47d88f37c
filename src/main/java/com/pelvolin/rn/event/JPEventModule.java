/*
 * Lets JavaScript send named events with a string, int, float or map payload to native code. Each
 * emit method wraps the name and payload in an RNEvent and posts it on the shared bus from
 * EventRefreshManager. It does this only while the React context has a current activity; otherwise
 * the event is dropped. A private helper walks a view tree and emits an event into each React root
 * it finds.
 */
package com.pelvolin.rn.event;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class JPEventModule extends ReactContextBaseJavaModule {

    public JPEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks this module up as JPNativeEvent, not by the class name.
        return "JPNativeEvent";
    }

    /**
     * Depth-first walk over the children of viewGroup. Each ReactRootView with a mounted first
     * child emits through the ReactContext of that child. The walk also descends into the root
     * view itself, so nested roots receive the event too.
     */
    private <T> void findReactRootViewToSentEvent(ViewGroup viewGroup, String eventName, T data) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ReactRootView) {
                ReactRootView reactRootView = (ReactRootView) view;
                if (reactRootView.getChildCount() != 0 && reactRootView.getChildAt(0) != null) {
                    if (data instanceof ReadableMap) {
                        // A new WritableNativeMap is built for each root, so each emit call
                        // receives its own copy of the map. Non-map payloads are passed through
                        // unchanged.
                        WritableNativeMap writer = new WritableNativeMap();
                        writer.merge((ReadableMap) data);
                        ((ReactContext) reactRootView.getChildAt(0).getContext())
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(eventName, writer);
                    } else {
                        ((ReactContext) reactRootView.getChildAt(0).getContext())
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(eventName, data);
                    }
                }
            }

            if (view instanceof ViewGroup) {
                findReactRootViewToSentEvent((ViewGroup) view, eventName, data);
            }
        }
    }

    @ReactMethod
    public void emitString(final String eventName, final String data) {
        if (getReactApplicationContext().getCurrentActivity() != null) {
            // Every emit method posts with RNEvent.class as the key, whatever the payload type, so
            // the payload type is known only from the RNEvent itself.
            EventRefreshManager.getInstance().getJpEventBus().post(RNEvent.class, new RNEvent<>(eventName, data));
        }
    }

    @ReactMethod
    public void emitInt(final String eventName, final int data) {
        if (getReactApplicationContext().getCurrentActivity() != null) {
            EventRefreshManager.getInstance().getJpEventBus().post(RNEvent.class, new RNEvent<>(eventName, data));
        }
    }

    public void emitBool(String eventName, boolean data) {
        if (getReactApplicationContext().getCurrentActivity() != null) {
            EventRefreshManager.getInstance().getJpEventBus().post(RNEvent.class, new RNEvent<Boolean>(eventName, data));
        }
    }

    public void emitArray(final String eventName, final ReadableArray data) {
        if (getReactApplicationContext().getCurrentActivity() != null) {
            EventRefreshManager.getInstance().getJpEventBus().post(RNEvent.class, new RNEvent<ReadableArray>(eventName, data));
        }
    }


    @ReactMethod
    public void emitMap(final String eventName, final ReadableMap data) {
        if (getReactApplicationContext().getCurrentActivity() != null) {
            EventRefreshManager.getInstance().getJpEventBus().post(RNEvent.class, new RNEvent<ReadableMap>(eventName, data));
        }
    }

    @ReactMethod
    public void emitFloat(final String eventName, final float data) {
        if (getReactApplicationContext().getCurrentActivity() != null) {
            EventRefreshManager.getInstance().getJpEventBus().post(RNEvent.class, new RNEvent<Float>(eventName, data));
        }
    }


}
