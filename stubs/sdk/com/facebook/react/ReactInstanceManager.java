// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One React instance: its packages, its bundle, its context and the root views that show it. The
 * context is made when the first root view starts: every package's native modules and view
 * managers are made and registered then, as the engine does. The bundle itself is not run.
 */
public class ReactInstanceManager {

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final @Nullable String mJSBundleFile;
    private final @Nullable String mJSMainModuleName;
    private final boolean mUseDeveloperSupport;
    private LifecycleState mLifecycleState;
    private @Nullable Activity mCurrentActivity;
    private @Nullable DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private @Nullable ReactApplicationContext mCurrentReactContext;
    private final List<ViewManager> mViewManagers = new ArrayList<>();
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();

    private ReactInstanceManager(Builder builder) {
        mApplication = builder.mApplication;
        mPackages = new ArrayList<>(builder.mPackages);
        mJSBundleFile = builder.mJSBundleFile;
        mJSMainModuleName = builder.mJSMainModuleName;
        mUseDeveloperSupport = builder.mUseDeveloperSupport;
        mLifecycleState = builder.mInitialLifecycleState;
        mCurrentActivity = builder.mCurrentActivity;
    }

    public static Builder builder() {
        return new Builder();
    }

    public @Nullable String getJSBundleFile() {
        return mJSBundleFile;
    }

    public @Nullable ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /**
     * The context is made at once on the calling thread in this stub, and the bundle never runs.
     * React Native makes the context in the background and attaches waiting root views once it is
     * ready.
     */
    ReactApplicationContext ensureReactContext() {
        if (mCurrentReactContext == null) {
            ReactApplicationContext context = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : mPackages) {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    context.addNativeModule(module);
                }
                mViewManagers.addAll(reactPackage.createViewManagers(context));
            }
            if (mCurrentActivity != null && mLifecycleState == LifecycleState.RESUMED) {
                context.onHostResume(mCurrentActivity);
            }
            mCurrentReactContext = context;
        }
        return mCurrentReactContext;
    }

    void attachRootView(ReactRootView rootView) {
        if (!mAttachedRootViews.contains(rootView)) {
            mAttachedRootViews.add(rootView);
        }
        rootView.mount(ensureReactContext());
    }

    void detachRootView(ReactRootView rootView) {
        if (mAttachedRootViews.remove(rootView) && mCurrentReactContext != null) {
            mCurrentReactContext.callFunction("AppRegistry", "unmountApplicationComponentAtRootTag", rootView.getRootViewTag());
        }
    }

    public void onHostResume(Activity activity, @Nullable DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause() {
        // React Native also tells the current context's listeners of the pause. This stub only
        // moves the state back and drops the back handler; the context is not told.
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        mDefaultBackButtonImpl = null;
    }

    public void onHostDestroy() {
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        mCurrentActivity = null;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
    }

    /** Ends the host of that activity only; another activity's host is left as it is. */
    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            onHostDestroy();
        }
    }

    public void destroy() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.destroyInstance();
            mCurrentReactContext = null;
        }
        mAttachedRootViews.clear();
        mViewManagers.clear();
    }

    /**
     * Tells JS of the back press; with no JS handler (none runs here) the host's own back
     * behaviour follows.
     */
    public void onBackPressed() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("hardwareBackPress", null);
        }
        // In this stub the default back behaviour runs after the event even when a context exists.
        // React Native calls it directly only when there is no context, and otherwise leaves it to
        // the JS handler.
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public static class Builder {
        private final List<ReactPackage> mPackages = new ArrayList<>();
        private @Nullable Application mApplication;
        private @Nullable String mJSBundleFile;
        private @Nullable String mJSMainModuleName;
        private boolean mUseDeveloperSupport;
        private @Nullable LifecycleState mInitialLifecycleState;
        private @Nullable Activity mCurrentActivity;

        private Builder() {
        }

        public Builder setApplication(Application application) {
            mApplication = application;
            return this;
        }

        public Builder setUIImplementationProvider(UIImplementationProvider uiImplementationProvider) {
            // The provider is ignored in this stub, whereas React Native's builder keeps it for
            // making the UI manager.
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            mUseDeveloperSupport = useDeveloperSupport;
            return this;
        }

        public Builder setCurrentActivity(Activity activity) {
            mCurrentActivity = activity;
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState initialLifecycleState) {
            mInitialLifecycleState = initialLifecycleState;
            return this;
        }

        public Builder addPackage(ReactPackage reactPackage) {
            mPackages.add(reactPackage);
            return this;
        }

        public Builder setJSBundleFile(String jsBundleFile) {
            mJSBundleFile = jsBundleFile;
            return this;
        }

        /** The bundle's module on the development packager, with developer support on. */
        public Builder setJSMainModuleName(String jsMainModuleName) {
            mJSMainModuleName = jsMainModuleName;
            return this;
        }

        public ReactInstanceManager build() {
            if (mApplication == null) {
                throw new IllegalStateException("Application property has not been set with this builder");
            }
            if (!mUseDeveloperSupport && mJSBundleFile == null) {
                throw new IllegalStateException("JS Bundle File has to be provided when dev support is disabled");
            }
            if (mJSMainModuleName == null && mJSBundleFile == null) {
                throw new IllegalStateException("Either MainModuleName or JS Bundle File needs to be provided");
            }
            if (mInitialLifecycleState == null) {
                throw new IllegalStateException("Initial lifecycle state was not set");
            }
            return new ReactInstanceManager(this);
        }
    }
}
