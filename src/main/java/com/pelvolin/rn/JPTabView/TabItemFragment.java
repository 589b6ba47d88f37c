/*
 * Runs one React Native module inside a fragment, using its own ReactInstanceManager that is built
 * in onCreateView and destroyed in onDestroyView. newInstance packs the tab index, module name and
 * optional string extras into the arguments bundle. onCreate reads that bundle, and onCreateView
 * passes it to the module as its launch properties. The JS bundle file is borrowed from the
 * hosting activity's or the application's instance manager. When the tab becomes visible,
 * setUserVisibleHint starts a 100 ms polling timer that, once the view exists, sizes the root view
 * to its parent one time.
 */
package com.pelvolin.rn.JPTabView;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.rn.JPPackage;
import com.pelvolin.rn.gui.BaseRNActivity;
import com.pelvolin.rn.gui.BaseRNFragmentActivity;
import com.pelvolin.ui.JPAPP;
import com.base.ib.rxHelper.RxFragment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

public class TabItemFragment extends RxFragment {

    /**
     * Arguments bundle; non-null after onCreate, and also passed as the React app's initial props.
     */
    Bundle bundle;

    View loadingView;
    ReactRootView reactRootView;
    /**
     * Tab position from the arguments; 0 when the key is missing.
     */
    int index;
    /**
     * Owned by this fragment: built for each view and destroyed with it.
     */
    private ReactInstanceManager instanceManager;


    public static final TabItemFragment newInstance(int index, String moduleName) {
        TabItemFragment detailFragment = new TabItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("moduleName", moduleName);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    public final static TabItemFragment newInstance(int index, String moduleName, ReadableMap readableMap) {
        TabItemFragment detailFragment = new TabItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("moduleName", moduleName);
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // Values are read with getString, so every entry in the map has to be a string.
            bundle.putString(key, readableMap.getString(key));
        }
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        index = bundle.getInt("index");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        reactRootView = new ReactRootView(getContext());

        try {
            // Developer support is off and the instance starts in the RESUMED lifecycle state.
            ReactInstanceManager.Builder reactInstanceBuilder = ReactInstanceManager.builder()
                    .setCurrentActivity(getActivity())
                    .setApplication(AppContextHolder.getApplication())
                    .setUIImplementationProvider(new UIImplementationProvider())
                    .setUseDeveloperSupport(false).setInitialLifecycleState(LifecycleState.RESUMED);

            // Each branch copies the bundle file path from an existing instance manager, so the
            // new instance loads the same JS code.
            if (getActivity() instanceof BaseRNActivity){
                BaseRNActivity rnActivity = (BaseRNActivity) getActivity();
                String jsBundleFile = rnActivity.getReactNativeHost().getReactInstanceManager().getJSBundleFile();
                reactInstanceBuilder.setUseDeveloperSupport(false);
                reactInstanceBuilder.setJSBundleFile(jsBundleFile);
                rnActivity.getReactNativeHost().getReactInstanceManager();
            } else if (getActivity() instanceof BaseRNFragmentActivity){
                BaseRNFragmentActivity rnActivity = (BaseRNFragmentActivity) getActivity();
                String jsBundleFile = rnActivity.getReactInstanceManager().getJSBundleFile();
                reactInstanceBuilder.setUseDeveloperSupport(false);
                reactInstanceBuilder.setJSBundleFile(jsBundleFile);
                rnActivity.getReactInstanceManager();
            } else {
                JPAPP jpApp = (JPAPP) AppContextHolder.getApplication();
                ReactInstanceManager reactInstanceManager = jpApp.getReactNativeHost().getReactInstanceManager();
                String jsBundleFile = reactInstanceManager.getJSBundleFile();
                if (jsBundleFile != null){
                    reactInstanceBuilder.setUseDeveloperSupport(false);
                    reactInstanceBuilder.setJSBundleFile(jsBundleFile);
                } else {
                    // Without a bundle file path, a JS main module name is set instead.
                    reactInstanceBuilder.setJSMainModuleName("RNJS/Try/TryIndex");
                }
            }
            reactInstanceBuilder.addPackage(new MainReactPackage());
            reactInstanceBuilder.addPackage(new JPPackage());


            instanceManager = reactInstanceBuilder.build();
            // Because the arguments bundle doubles as the initial props, index, moduleName and any
            // extras are all visible to the JS module.
            reactRootView.startReactApplication(instanceManager, bundle.getString("moduleName"), bundle);
            // Only a BaseRNFragmentActivity host tells the instance that the host resumed; it
            // passes the activity both as the activity and as the back-button handler.
            if (getActivity() instanceof BaseRNFragmentActivity){
                BaseRNFragmentActivity rnActivity = (BaseRNFragmentActivity) getActivity();
                instanceManager.onHostResume(rnActivity, rnActivity);
            }
        } catch (Exception e) {
            // A failure is only logged, and the root view is still returned with no app started.
            e.printStackTrace();
        }
        return reactRootView;
    }

    @Override
    public void onDestroyView() {
        if (reactRootView != null) {
            // The app is unmounted from the view before its instance manager is destroyed.
            reactRootView.unmountReactApplication();
        }
        if (instanceManager != null) {
            instanceManager.destroy();
            instanceManager = null;
        }
        super.onDestroyView();
    }

    /**
     * Set once the one-time resize has been posted and never reset, so later visibility changes
     * skip it.
     */
    boolean isInit;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkIsInitView();
        }
    }

    /**
     * 延迟100ms检查view是否加载完毕，加载完毕后按父布局尺寸重新测量并布局rootview
     */
    final void checkIsInitView() {
        // The timer fires once, after 100 ms, and the callback runs on the main thread. While the
        // view is still null, the method reschedules itself, so it polls every 100 ms until
        // onCreateView has returned.
        rx.Observable.timer(100L, TimeUnit.MILLISECONDS).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (getView() == null) {
                    checkIsInitView();
                } else if (!isInit) {
                    // Posting runs the sizing on a later main-thread pass. The parent's measured
                    // size is then forced exactly onto the root view; for example, a 1080×1600
                    // parent gives EXACTLY 1080 by 1600.
                    reactRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup parentView = (ViewGroup) getView().getParent();
                            if (parentView != null) {
                                reactRootView.measure(
                                        View.MeasureSpec.makeMeasureSpec(parentView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                                        View.MeasureSpec.makeMeasureSpec(parentView.getMeasuredHeight(), View.MeasureSpec.EXACTLY)
                                );
                                // Layout reuses the parent's own bounds within its parent.
                                reactRootView.layout(parentView.getLeft(), parentView.getTop(), parentView.getRight(), parentView.getBottom());
                            }
                        }
                    });
                    // Marked as soon as the resize is posted, before the posted code has run.
                    isInit = true;
                }
            }
        });
    }
}
