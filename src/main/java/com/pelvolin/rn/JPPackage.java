/*
 * Registers this library's native code with React Native: a host that includes this package calls
 * createNativeModules and createViewManagers with its application context and gets back new module
 * and view-manager objects to expose to JavaScript. JavaScript reaches each module by the name its
 * getName returns, such as JPNativeCache for the cache module or JPAddressBook for the contact
 * module, not by its Java class name. The package keeps no state between calls, and each call
 * builds a fresh set of objects.
 */
package com.pelvolin.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.pelvolin.rn.cache.JPRNCacheModule;
import com.pelvolin.rn.contact.JPContact;
import com.pelvolin.rn.dialog.JPDialog;
import com.pelvolin.rn.event.JPEventModule;
import com.pelvolin.rn.imagePicker.JPImagePicker;
import com.pelvolin.rn.net.NetModule;
import com.pelvolin.rn.share.JPShare;
import com.pelvolin.rn.toast.JPToast;
import com.pelvolin.rn.util.JPConstants;
import com.pelvolin.rn.util.JPController;
import com.pelvolin.rn.util.JPFavorUtil;
import com.pelvolin.rn.util.JPImageLoader;
import com.pelvolin.rn.util.JPNotificationModule;
import com.pelvolin.rn.util.JPStatisticModule;
import com.pelvolin.rn.util.JPTitleBarUtil;
import com.pelvolin.rn.util.JPUtil;
import com.pelvolin.rn.util.RNTaoBaoModule;
import com.pelvolin.rn.util.RNThirdSdkModule;
import com.pelvolin.rn.util.RequestParamsHelper;
import com.pelvolin.rn.util.ZhugeStatistic;
import com.pelvolin.rn.view.JPTabView.JPTabViewManager;
import com.pelvolin.rn.view.banner.BannerCardViewManager;
import com.pelvolin.rn.view.banner.BannerViewManager;
import com.pelvolin.rn.view.image.ImageViewManager;
import com.pelvolin.rn.view.indicatorviewpager.IndicatorViewPagerManager;
import com.pelvolin.rn.view.loadding.LoadingViewManager;
import com.pelvolin.rn.view.magazineView.MagazineViewManager;
import com.pelvolin.rn.view.nestedScroll.JPNestedScrollViewManager;
import com.pelvolin.rn.view.nestedScroll.ScrollViewItemManager;
import com.pelvolin.rn.view.pulltorefresh.PullToRefreshManager;
import com.pelvolin.rn.view.recycleview.RealRecycleItemViewManager;
import com.pelvolin.rn.view.recycleview.RecycleViewHeaderManager;
import com.pelvolin.rn.view.recycleview.RecycleViewManager;
import com.pelvolin.rn.view.webview.RNWebVIewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * DevelopReactNativeHost uses this package, listing it after MainReactPackage and before the
 * custom package.
 */
public class JPPackage implements ReactPackage {

    /**
     * Each call constructs twenty new modules that all share the given context. Calling it twice
     * yields two separate sets, so any state a module holds belongs to that instance alone.
     */
    @Override
    public List<NativeModule> createNativeModules(final ReactApplicationContext reactContext) {

        List<NativeModule> modules = new ArrayList<>();

        // Modules are added in a fixed order, and the list is returned in that same order.
        modules.add(new NetModule(reactContext));
        modules.add(new JPToast(reactContext));
        modules.add(new JPController(reactContext));
        modules.add(new JPStatisticModule(reactContext));
        modules.add(new JPShare(reactContext));
        modules.add(new JPUtil(reactContext));
        modules.add(new JPTitleBarUtil(reactContext));
        modules.add(new JPDialog(reactContext));
        modules.add(new RequestParamsHelper(reactContext));
        modules.add(new JPEventModule(reactContext));
        modules.add(new JPConstants(reactContext));
        modules.add(new JPImagePicker(reactContext));
        modules.add(new JPRNCacheModule(reactContext));
        modules.add(new RNTaoBaoModule(reactContext));
        modules.add(new RNThirdSdkModule(reactContext));
        modules.add(new JPImageLoader(reactContext));
        modules.add(new JPNotificationModule(reactContext));
        modules.add(new JPContact(reactContext));
        modules.add(new JPFavorUtil(reactContext));
        modules.add(new ZhugeStatistic(reactContext));


        return modules;
    }

    /**
     * Returns an empty, immutable list because this package declares no JavaScript-side module
     * interfaces for native code to call.
     */
    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }


    /**
     * Returns fourteen view managers in the fixed-size list from Arrays.asList, so callers can't
     * add or remove entries. The context argument is not passed to any of them.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new ImageViewManager(),
                new PullToRefreshManager(),
                new BannerViewManager(),
                new LoadingViewManager(),
                new IndicatorViewPagerManager(),
                new RecycleViewManager(),
                new RealRecycleItemViewManager(),
                new RNWebVIewManager(),
                new RecycleViewHeaderManager(),
                new JPTabViewManager(),
                new ScrollViewItemManager(),
                new JPNestedScrollViewManager(),
                new MagazineViewManager(),
                new BannerCardViewManager()
        );
    }
}
