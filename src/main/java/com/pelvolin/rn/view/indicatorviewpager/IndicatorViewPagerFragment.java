/*
 * Hosts one page of an IndicatorViewPagerView, filling an empty FrameLayout with that pager's
 * child at index only once the page is first seen. When the page becomes visible, a 100 ms RxJava
 * timer re-arms itself until the fragment's view exists. It then walks two parents up to the pager
 * and takes the child. A ReactRootView child gets a React application started in it; any other
 * view is attached and laid out. The arguments bundle carries index plus string props, which also
 * become the React app's initial props.
 */
package com.pelvolin.rn.view.indicatorviewpager;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.ib.config.AppConfig;
import com.base.ib.rxHelper.RxFragment;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.pelvolin.rn.CustomReactPackageManager;
import com.pelvolin.rn.JPPackage;
import com.pelvolin.rn.develop.DevelopReactNativeHost;
import com.pelvolin.rn.gui.BaseRNActivity;
import com.pelvolin.rn.gui.BaseRNFragmentActivity;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class IndicatorViewPagerFragment extends RxFragment{
    /**
     * Placeholder returned from onCreateView; the page content is added into it once
     * initialization runs.
     */
    FrameLayout frameLayout;
    /**
     * Non-null once initialization has succeeded, which keeps later visibility changes from
     * building the page again.
     */
    IndicatorViewPagerView parentView;
    ReactRootView reactRootView;
    /**
     * The manager started on reactRootView; onDestroy destroys it.
     */
    ReactInstanceManager reactInstanceManager;
    Bundle bundle;
    int index;
    /**
     * At most one timer is pending, because each new check cancels the previous one.
     */
    private Subscription initViewSubscription;

    public static final IndicatorViewPagerFragment newInstance(int index){

        IndicatorViewPagerFragment fragment = new IndicatorViewPagerFragment();

        Bundle bundle = new Bundle();

        bundle.putInt("index", index);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Every key is copied with getString, so the values are expected to be strings; a data key
     * named "index" replaces the int, after which getInt("index") returns 0.
     */
    public static final IndicatorViewPagerFragment newInstance(int index , ReadableMap data){

        IndicatorViewPagerFragment fragment = new IndicatorViewPagerFragment();

        Bundle bundle = new Bundle();

        bundle.putInt("index", index);

        ReadableMapKeySetIterator iterator = data.keySetIterator();

        while (iterator.hasNextKey()){
            String key = iterator.nextKey();
            bundle.putString(key, data.getString(key));
        }

        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onDestroy(){
        super.onDestroy();

        // Cancelled first, so that a pending timer cannot start a React application while the
        // fragment is being destroyed.
        if (initViewSubscription != null){
            initViewSubscription.unsubscribe();
            initViewSubscription = null;
        }

        if (reactRootView != null){
            // Unmounted while its instance manager is still alive, before that manager is
            // destroyed.
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }

        try {
            if (reactInstanceManager != null){
                // onHostDestroy needs the activity, so it is skipped once the fragment is
                // detached; destroy runs either way, and any exception is only logged.
                if (getActivity() != null){
                    reactInstanceManager.onHostDestroy(getActivity());
                }
                reactInstanceManager.destroy();
                reactInstanceManager = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A missing arguments bundle becomes an empty one, so the React app still gets non-null
        // initial props.
        bundle = getArguments();
        if (bundle == null){
            bundle = new Bundle();
        }

        index = getArguments().getInt("index");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        frameLayout = new FrameLayout(getContext());

        return frameLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible starts initialization; becoming hidden does nothing.
        if (isVisibleToUser){
            checkIsInitView();
        }
    }

    private void checkIsInitView(){
        if (initViewSubscription != null){
            initViewSubscription.unsubscribe();
        }
        // The timer fires once after 100 ms, and its result is delivered on the main thread, where
        // the views can be touched.
        initViewSubscription = Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (getView() == null){
                            // The view is not created yet, so another 100 ms check is armed; this
                            // repeats until onCreateView has returned.
                            checkIsInitView();
                        } else {
                            if (parentView == null){
                                try {
                                    // If the grandparent is not an IndicatorViewPagerView, the
                                    // cast throws into the catch below with parentView still null,
                                    // so the next visibility change retries.
                                    parentView = (IndicatorViewPagerView) getView().getParent().getParent();
                                    final View nowView = parentView.getChildView().get(index);
                                    if (nowView instanceof ReactRootView) {
                                        reactRootView = (ReactRootView) nowView;

                                        // Settings shared by every branch below: RESUMED initial
                                        // state and developer support as AppConfig sets it.
                                        ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
                                                .setCurrentActivity(getActivity())
                                                .setApplication(AppEngine.getApplication())
                                                .setUIImplementationProvider(new UIImplementationProvider())
                                                .setUseDeveloperSupport(AppConfig.DEVELOPER_SUPPORT)
                                                .setInitialLifecycleState(LifecycleState.RESUMED);

                                        // Inside a React activity the page reuses that activity's
                                        // JS bundle file path, with developer support off so the
                                        // bundle is read from that file.
                                        if (getActivity() instanceof BaseRNActivity) {
                                            BaseRNActivity activity = (BaseRNActivity) getActivity();

                                            String path = activity.getReactInstanceManager().getJSBundleFile();

                                            LogUtils.logWarning(TAG, "path = " + path);

                                            builder.setUseDeveloperSupport(false);
                                            builder.setJSBundleFile(path);

                                            reactInstanceManager = activity.getReactInstanceManager();
                                        } else if (getActivity() instanceof BaseRNFragmentActivity) {
                                            BaseRNFragmentActivity activity = (BaseRNFragmentActivity) getActivity();

                                            String path = activity.getReactInstanceManager().getJSBundleFile();

                                            LogUtils.logWarning(TAG, "path = " + path);

                                            builder.setUseDeveloperSupport(false);
                                            builder.setJSBundleFile(path);

                                            reactInstanceManager = activity.getReactInstanceManager();

                                        } else {

                                            // Outside those activities, the external test bundle
                                            // is used only when developer support is on and the
                                            // file exists; otherwise the builder gets
                                            // DevelopReactNativeHost.mainModuleName.
                                            File file = new File(Environment.getExternalStorageDirectory() + "/test/test.bundle");
                                            if (AppConfig.DEVELOPER_SUPPORT && file.exists()) {
                                                builder.setUseDeveloperSupport(false);
                                                builder.setJSBundleFile(file.getAbsolutePath());
                                            } else {
                                                builder.setJSMainModuleName(DevelopReactNativeHost.mainModuleName);
                                            }

                                            reactInstanceManager = ((JPAPP) AppEngine.getApplication()).getReactNativeHost().getReactInstanceManager();
                                        }

                                        builder.addPackage(new MainReactPackage());
                                        builder.addPackage(new JPPackage());
                                        builder.addPackage(CustomReactPackageManager.getInstance().getCustomPackage());

                                        // This built manager is the one the root view starts below
                                        // and the one onDestroy destroys.
                                        reactInstanceManager = builder.build();

                                        frameLayout.addView(reactRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                                        // The view is measured to an exact size, with width from
                                        // getShortEdgePx and height from getLongEdgePx. It is then
                                        // laid out with its right and bottom edges at the frame's
                                        // measured size, so it has bounds before the app starts.
                                        reactRootView.measure(View.MeasureSpec.makeMeasureSpec(GoodsListUtils.getShortEdgePx(),View.MeasureSpec.EXACTLY),
                                                View.MeasureSpec.makeMeasureSpec(GoodsListUtils.getLongEdgePx(),View.MeasureSpec.EXACTLY));
                                        reactRootView.layout(reactRootView.getLeft(), reactRootView.getTop(), frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight());
                                        // The root view's tag supplies the JS component name, and
                                        // bundle, index included, is passed as initial props.
                                        reactRootView.startReactApplication(reactInstanceManager, (String) reactRootView.getTag(), bundle);

                                        // The activity must implement
                                        // DefaultHardwareBackBtnHandler; otherwise the cast throws
                                        // and the catch below only logs it.
                                        reactInstanceManager.onHostResume(getActivity(), (DefaultHardwareBackBtnHandler) getActivity());
                                    } else {
                                        frameLayout.addView(nowView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                        // A plain view is measured and laid out only after it has
                                        // been added to the frame, using the same exact size as a
                                        // React page.
                                        nowView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                nowView.measure(View.MeasureSpec.makeMeasureSpec(GoodsListUtils.getShortEdgePx(),View.MeasureSpec.EXACTLY),
                                                        View.MeasureSpec.makeMeasureSpec(GoodsListUtils.getLongEdgePx(),View.MeasureSpec.EXACTLY));
                                                nowView.layout(nowView.getLeft(), nowView.getTop(), frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight());
                                            }
                                        });
                                    }

                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends this timer's subscription; a new one starts only on the
                        // next visibility change.
                        throwable.printStackTrace();
                    }
                });
    }

}
