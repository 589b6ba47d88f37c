/*
 * Runs one React Native module inside its own ReactRootView as a fragment. newInstance packs the
 * index, the module name and any string params into the arguments; onCreate keeps them, and
 * onCreateView builds a ReactInstanceManager whose JS source depends on the host activity's type,
 * then starts the named module with those arguments as initial props. When JPTabView marks the
 * fragment visible, it polls every 100 ms until its view exists, then measures and lays out the
 * root once to the parent's size. onDestroy unmounts the root and destroys its instance manager.
 */
package com.pelvolin.rn.view.JPTabView;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.http.AppEngine;
import com.base.ib.config.AppConfig;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.pelvolin.rn.CustomReactPackageManager;
import com.pelvolin.rn.JPPackage;
import com.pelvolin.rn.gui.BaseRNActivity;
import com.pelvolin.rn.gui.BaseRNFragmentActivity;
import com.pelvolin.ui.JPAPP;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TabItemFragment extends RxFragment {
    /**
     * Set once the one-time measure and layout has been posted, so later visibility changes do not
     * repeat it.
     */
    boolean isInit;
    /**
     * The arguments, later passed as the React app's initial props.
     */
    Bundle bundle;
    ReactInstanceManager reactInstanceManager;
    ReactRootView reactRootView;
    View loadingView;
    int index;

    /**
     * Used by JPTabView when no extArray has been set.
     */
    public static final TabItemFragment newInstance(int index, String moduleName) {
        TabItemFragment fragment = new TabItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("moduleName", moduleName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final TabItemFragment newInstance(int index, String moduleName, ReadableMap params) {
        TabItemFragment fragment = new TabItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("moduleName", moduleName);

        // Every value is read with getString, so params must hold strings; keys share the bundle
        // with index and moduleName, so a "moduleName" key would replace the module name.
        ReadableMapKeySetIterator iterator = params.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            bundle.putString(key, params.getString(key));
        }
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reactRootView != null) {
            // The React app is unmounted before its instance manager is destroyed below.
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        try {
            if (reactInstanceManager != null) {
                if (getActivity() != null) {
                    reactInstanceManager.onHostDestroy(getActivity());
                }
                reactInstanceManager.destroy();
                reactInstanceManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle == null) {
            // Falls back to an empty bundle when no arguments were set.
            bundle = new Bundle();
        }
        index = getArguments().getInt("index");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before the try, so if building the instance manager throws, an empty root view
        // is still returned.
        reactRootView = new ReactRootView(getContext());
        try {
            // Defaults: the app's Application, developer support from AppConfig, and a lifecycle
            // that starts as RESUMED.
            ReactInstanceManager.Builder mBuilder = ReactInstanceManager.builder().setCurrentActivity(getActivity()).setApplication(AppEngine.getApplication())
                    .setUIImplementationProvider(new UIImplementationProvider())
                    .setUseDeveloperSupport(AppConfig.developerSupport)
                    .setInitialLifecycleState(LifecycleState.RESUMED);

            // Inside a React activity, the fragment loads the same bundle file as the activity's
            // own manager, with developer support off.
            if (getActivity() instanceof BaseRNActivity) {
                BaseRNActivity activity = (BaseRNActivity) getActivity();
                String jsbundlePath = activity.getReactInstanceManager().getJSBundleFile();
                mBuilder.setUseDeveloperSupport(false);
                mBuilder.setJSBundleFile(jsbundlePath);
                reactInstanceManager = activity.getReactInstanceManager();
            } else if (getActivity() instanceof BaseRNFragmentActivity) {
                BaseRNFragmentActivity activity = (BaseRNFragmentActivity) getActivity();
                String jsbundlePath = activity.getReactInstanceManager().getJSBundleFile();
                mBuilder.setUseDeveloperSupport(false);
                mBuilder.setJSBundleFile(jsbundlePath);
                reactInstanceManager = activity.getReactInstanceManager();
            }else{
                // Other activities load a bundle from the test path on external storage when
                // developer support is on and the file exists; otherwise the JS main module name
                // is set.
                File file = new File(Environment.getExternalStorageDirectory() + "/test/test.bundle");
                if(AppConfig.developerSupport && file.exists()){
                    mBuilder.setUseDeveloperSupport(false);
                    mBuilder.setJSBundleFile(file.getAbsolutePath());
                }else {
                    mBuilder.setJSMainModuleName("RNJS/Try/TryIndex");
                }
                reactInstanceManager = ((JPAPP) AppEngine.getApplication()).getReactNativeHost().getReactInstanceManager();
            }
            mBuilder.addPackage(new MainReactPackage());
            mBuilder.addPackage(new JPPackage());
            mBuilder.addPackage(CustomReactPackageManager.getInstance().getCustomPackage());
            // The build replaces whatever manager the branches above assigned, so each fragment
            // gets its own instance.
            reactInstanceManager = mBuilder.build();

            // The whole arguments bundle, including index and moduleName, becomes the module's
            // initial props.
            reactRootView.startReactApplication(reactInstanceManager, bundle.getString("moduleName"), bundle);

            if (getActivity() instanceof BaseRNFragmentActivity) {
                BaseRNFragmentActivity activity = (BaseRNFragmentActivity) getActivity();
                // Only here is the host resumed, with the activity also serving as the back-button
                // handler.
                reactInstanceManager.onHostResume(activity, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reactRootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A false hint does nothing; JPTabView sets false when building and when hiding a
        // fragment.
        if (isVisibleToUser) {
            checkIsInitView();
        }
    }

    //延迟检查视图是否已创建，创建后手动测量并布局ReactRootView
    private void checkIsInitView() {
        // A 100 ms timer bound to DESTROY, so pending checks stop with the fragment; the result is
        // handled on the main thread.
        Observable.timer(100L, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (getView() == null) {
                            // Retries every 100 ms until onCreateView has run, e.g. a fragment
                            // shown before its view exists is checked at 100 ms, 200 ms and so on.
                            checkIsInitView();
                        } else {
                            if (!isInit) {
                                // Posted so that the measure runs after the current layout pass,
                                // when the parent has measured sizes.
                                reactRootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ViewGroup parent = (ViewGroup) getView().getParent();
                                        if (parent != null) {
                                            // Exact specs make the root match the parent, e.g. a
                                            // 1080x1600 parent gives a 1080x1600 root.
                                            TabItemFragment.this.reactRootView.measure(View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                                                    View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
                                            TabItemFragment.this.reactRootView.layout(parent.getLeft(), parent.getTop(), parent.getRight(), parent.getBottom());
                                        }
                                    }
                                });
                                // Set before the posted runnable runs, so a quick second
                                // visibility change does not post it again.
                                isInit = true;
                            }
                        }
                    }
                });
    }
}
