package com.pelvolin.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the package that every React instance of the app registers after MainReactPackage and
 * JPPackage: the modules and views that a build adds on top of JPPackage. This build adds none, so
 * its package registers nothing; a fresh list is returned on each call, as JPPackage does.
 */
public class CustomReactPackageManager {

    private static CustomReactPackageManager instance;

    private final ReactPackage customPackage = new ReactPackage() {
        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
            return new ArrayList<>();
        }

        @Override
        public List<Class<? extends JavaScriptModule>> createJSModules() {
            return new ArrayList<>();
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
            return new ArrayList<>();
        }
    };

    public static synchronized CustomReactPackageManager getInstance() {
        if (instance == null) {
            instance = new CustomReactPackageManager();
        }
        return instance;
    }

    public ReactPackage getCustomPackage() {
        return customPackage;
    }
}
