// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react;

import android.app.Application;
import android.support.annotation.Nullable;

import com.facebook.react.common.LifecycleState;

import java.util.List;

/** Holds one ReactInstanceManager for an Application, made from the subclass's settings. */
public abstract class ReactNativeHost {

    private final Application mApplication;
    private @Nullable ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = createReactInstanceManager();
        }
        return mReactInstanceManager;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    protected ReactInstanceManager createReactInstanceManager() {
        ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
                .setApplication(mApplication)
                .setJSMainModuleName(getJSMainModuleName())
                .setUseDeveloperSupport(getUseDeveloperSupport())
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
        for (ReactPackage reactPackage : getPackages()) {
            builder.addPackage(reactPackage);
        }
        String jsBundleFile = getJSBundleFile();
        // With no bundle file, React Native falls back to the bundled asset name. This stub sets
        // none, so with developer support off build() throws.
        if (jsBundleFile != null) {
            builder.setJSBundleFile(jsBundleFile);
        }
        return builder.build();
    }

    protected final Application getApplication() {
        return mApplication;
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected @Nullable String getJSBundleFile() {
        return null;
    }

    protected abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
