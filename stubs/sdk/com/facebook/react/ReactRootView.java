// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * The view that shows one JS app of an instance. Starting it makes the instance's context and
 * mounts the app's root container (a view of the instance's themed context), then asks JS to run
 * the app; the JS that would fill the container does not run here.
 */
public class ReactRootView extends FrameLayout {

    private static int sNextRootViewTag = 1;

    private @Nullable ReactInstanceManager mReactInstanceManager;
    private @Nullable String mJSModuleName;
    private @Nullable Bundle mAppProperties;
    private final int mRootViewTag;

    public ReactRootView(Context context) {
        super(context);
        mRootViewTag = nextTag();
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootViewTag = nextTag();
    }

    private static synchronized int nextTag() {
        int tag = sNextRootViewTag;
        sNextRootViewTag += 10;
        return tag;
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      @Nullable Bundle initialProperties) {
        if (mReactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        }
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        reactInstanceManager.attachRootView(this);
    }

    void mount(ReactApplicationContext reactContext) {
        removeAllViews();
        // React Native adds no such container itself; the views of the JS app are added by its UI
        // manager.
        addView(new ReactViewGroup(new ThemedReactContext(reactContext, getContext())),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        WritableMap appParams = Arguments.createMap();
        appParams.putDouble("rootTag", mRootViewTag);
        WritableMap initialProps = Arguments.createMap();
        if (mAppProperties != null) {
            for (String key : mAppProperties.keySet()) {
                Object value = mAppProperties.get(key);
                if (value == null) {
                    initialProps.putNull(key);
                } else if (value instanceof Boolean) {
                    initialProps.putBoolean(key, (Boolean) value);
                } else if (value instanceof Number) {
                    initialProps.putDouble(key, ((Number) value).doubleValue());
                } else {
                    // Nested bundles, arrays and other values become their toString() in this
                    // stub, whereas React Native's Arguments.fromBundle turns them into nested
                    // maps and arrays.
                    initialProps.putString(key, value.toString());
                }
            }
        }
        appParams.putMap("initialProps", initialProps);
        reactContext.callFunction("AppRegistry", "runApplication", mJSModuleName, appParams);
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.detachRootView(this);
            mReactInstanceManager = null;
        }
        removeAllViews();
    }

    public @Nullable String getJSModuleName() {
        return mJSModuleName;
    }

    public int getRootViewTag() {
        return mRootViewTag;
    }
}
