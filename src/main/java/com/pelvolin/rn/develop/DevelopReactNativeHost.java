/*
 * Builds, once per process, a ReactNativeHost with developer support switched on, so JavaScript is
 * served by the development server and the dev tools are available. Its packages are the standard
 * React Native set, this library's JPPackage and the package CustomReactPackageManager supplies,
 * in that order.
 */
package com.pelvolin.rn.develop;

import com.base.http.AppEngine;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.pelvolin.rn.CustomReactPackageManager;
import com.pelvolin.rn.JPPackage;

import java.util.Arrays;
import java.util.List;

public class DevelopReactNativeHost {

    private ReactNativeHost mReactNativeHost;

    private static DevelopReactNativeHost  mDevelopReactNativeHost;

    public static DevelopReactNativeHost  getInstance() {
        if (mDevelopReactNativeHost==null){
            mDevelopReactNativeHost=new DevelopReactNativeHost();
        }
        return mDevelopReactNativeHost;
    }

    /**
     * This field is read whenever the host asks for its JS entry module. A new value takes effect
     * only if it is set before the host first builds its React instance.
     */
    public static String mainModuleName="RNJS/Try/TryIndex";

    public static String mainComponentName="TryIndex";


    public ReactNativeHost getReactNativeHost(){
        if (mReactNativeHost==null){
            mReactNativeHost=new ReactNativeHost(AppEngine.getApplication()) {
                @Override
                protected boolean getUseDeveloperSupport() {
                    return true;
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    return Arrays.asList(new MainReactPackage(),
                            new JPPackage(),
                            CustomReactPackageManager.getInstance().getCustomPackage()
                            );
                }

                @Override
                protected String getJSMainModuleName() {
                    return mainModuleName;
                }
            };
        }
    return mReactNativeHost;
    }






}
