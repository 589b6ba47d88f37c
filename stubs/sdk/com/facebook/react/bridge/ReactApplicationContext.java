// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.uimanager.UIManagerModule;

/** The application-wide context of one React instance; native modules are made with it. */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        mInstance = new Instance();
        registerNativeModule(new UIManagerModule(this));
    }

    /** Registers a module that a package made for this instance (the instance manager calls it). */
    public void addNativeModule(NativeModule module) {
        registerNativeModule(module);
    }

    /** The activity that the instance manager was resumed with. */
    public void onHostResume(Activity activity) {
        setCurrentActivity(activity);
    }

    public void onHostDestroy() {
        setCurrentActivity(null);
    }

    /** Ends the instance: JS calls are dropped from then on. */
    public void destroyInstance() {
        destroyCatalystInstance();
    }

    /** Passes a call to a JS module by name (the root view starts the app through it). */
    public void callFunction(String module, String method, Object... args) {
        callJS(module, method, args);
    }
}
