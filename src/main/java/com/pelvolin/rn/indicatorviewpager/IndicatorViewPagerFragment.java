/*
 * Page fragment for an indicator view pager. When the page becomes visible, it moves the parent
 * pager's child view for its index into place over a loading view. The index and optional string
 * props travel in the arguments bundle. onCreate reads them back, onCreateView builds a
 * FrameLayout holding the loading layout, and setUserVisibleHint starts checkIsInitView. That
 * method waits 100 ms at a time until the fragment's view exists. A ReactRootView child then gets
 * its own ReactInstanceManager and starts the application named by its tag; any other child is
 * attached as is. onDestroy unmounts and destroys the React state created here.
 */
package com.pelvolin.rn.indicatorviewpager;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jiajixin.nuwa.Hack;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.rn.JPPackage;
import com.pelvolin.rn.gui.BaseRNActivity;
import com.pelvolin.rn.gui.BaseRNFragmentActivity;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Fragment that takes one child view of the parent IndicatorViewPagerView and shows it.
 */
public class IndicatorViewPagerFragment extends RxFragment {

    /**
     * Never null after onCreate, and also passed as the React application's initial props.
     */
    Bundle bundle;

    /**
     * Set on the first attach attempt; while it is non-null, later timer ticks do nothing.
     */
    IndicatorViewPagerView parentView;
    int index = 0;
    FrameLayout frameLayout;
    /**
     * Added first and never removed here, so the attached child is drawn on top of it.
     */
    View loadingView;
    /**
     * Created and owned by this fragment, and destroyed in onDestroy.
     */
    ReactInstanceManager reactInstanceManager;
    ReactRootView reactRootView;

    static {
        // Never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final IndicatorViewPagerFragment newInstance(int index) {
        IndicatorViewPagerFragment fragment = new IndicatorViewPagerFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each value is read with getString, so all values must be strings. If data has a key named
     * index, its string replaces the int, and onCreate's getInt then returns 0.
     */
    public static final IndicatorViewPagerFragment newInstance(int index, ReadableMap data) {
        IndicatorViewPagerFragment fragment = new IndicatorViewPagerFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        ReadableMapKeySetIterator iterator = data.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            args.putString(key, data.getString(key));
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        // The fallback bundle leaves index at 0 and gives the React application empty props.
        if (bundle == null) {
            bundle = new Bundle();
        }
        index = bundle.getInt("index");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh container each time the view is created; the child is added later by
        // checkIsInitView.
        frameLayout = new FrameLayout(getContext());
        loadingView = View.inflate(getContext(), R.layout.base_layout_loading, null);
        frameLayout.addView(loadingView);
        return frameLayout;
    }

    @Override
    public void onDestroy() {
        // The root view is unmounted before the instance manager it runs on is destroyed.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
            reactInstanceManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs on every visibility change, so several timers may start, but the parentView
        // check makes the attach happen only once.
        if (isVisibleToUser) {
            checkIsInitView();
        }
    }

    /**
     * bindUntilEvent(DESTROY) ends the subscription when the fragment is destroyed, which also
     * stops the retry chain. The timer runs on the computation scheduler, and the callback runs on
     * the main thread.
     */
    final void checkIsInitView() {

        // After 100 ms, moves the parent's child view at this index into the frame; retries while the view is not created yet
        Observable.timer(100, TimeUnit.MILLISECONDS).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // With no view yet, another check is scheduled 100 ms later, repeating until
                // onCreateView has run.
                if (IndicatorViewPagerFragment.this.getView() == null) {
                    checkIsInitView();
                } else if (parentView == null) {
                    try {
                        // Expects the fragment's view two levels below the IndicatorViewPagerView.
                        // Any other hierarchy throws before assignment, which is caught below, so
                        // parentView stays null and a later visible call retries.
                        parentView = (IndicatorViewPagerView) IndicatorViewPagerFragment.this.getView().getParent().getParent();
                        // An out-of-range index throws after parentView is already set, so no
                        // later call retries.
                        View view = parentView.getChildView().get(index);
                        if (view instanceof ReactRootView) {
                            final ReactRootView mReactRootView = (ReactRootView) view;
                            // Each React child gets its own instance manager, separate from the
                            // host's, with developer support off and starting in the resumed
                            // state.
                            final ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
                                    .setCurrentActivity(getActivity())
                                    .setApplication(AppContextHolder.getAppContext())
                                    .setUIImplementationProvider(new UIImplementationProvider())
                                    .setUseDeveloperSupport(false)
                                    .setInitialLifecycleState(LifecycleState.RESUMED);
                            // The bundle file comes from whichever host owns a manager: a
                            // BaseRNActivity, a BaseRNFragmentActivity, or the application's own
                            // host.
                            if (getActivity() instanceof BaseRNActivity) {
                                final BaseRNActivity baseRNActivity = (BaseRNActivity) getActivity();
                                String path = baseRNActivity.getReactNativeHost().getReactInstanceManager().getJSBundleFile();
                                Logger.debug(TAG, "path = " + "16842794");
                                builder.setUseDeveloperSupport(false);
                                builder.setJSBundleFile(path);
                                baseRNActivity.getReactNativeHost().getReactInstanceManager();
                            } else if (getActivity() instanceof BaseRNFragmentActivity) {
                                final BaseRNFragmentActivity baseRNFragmentActivity = (BaseRNFragmentActivity) getActivity();
                                String path = baseRNFragmentActivity.getReactInstanceManager().getJSBundleFile();
                                Logger.debug(TAG, "path = " + "16842794");
                                builder.setUseDeveloperSupport(false);
                                builder.setJSBundleFile(path);
                                baseRNFragmentActivity.getReactInstanceManager();
                            } else {
                                // The application context must be a JPAPP. When its bundle file is
                                // null, the instance is given a JS main module name instead.
                                String path = ((JPAPP) AppContextHolder.getAppContext()).getReactNativeHost().getReactInstanceManager().getJSBundleFile();
                                if (path != null) {
                                    builder.setUseDeveloperSupport(false);
                                    builder.setJSBundleFile(path);
                                } else {
                                    builder.setJSMainModuleName("RNJS/Try/TryIndex");
                                }
                            }
                            // Both packages are added to every instance, whichever branch supplied
                            // the bundle.
                            builder.addPackage(new MainReactPackage());
                            builder.addPackage(new JPPackage());
                            final ReactInstanceManager mReactInstanceManager = builder.build();
                            // Kept in fields so onDestroy can tear them down.
                            reactInstanceManager = mReactInstanceManager;
                            reactRootView = mReactRootView;
                            frameLayout.addView(mReactRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            // Measured at exactly the screen width and height and laid out
                            // immediately, before startReactApplication, rather than waiting for
                            // the next layout pass.
                            mReactRootView.measure(View.MeasureSpec.makeMeasureSpec(
                                    DisplayUtils.getScreenWidth(), View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenHeight(), View.MeasureSpec.EXACTLY));
                            mReactRootView.layout(mReactRootView.getLeft(), mReactRootView.getTop(), frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight());

                            // The view's tag is used as the component name and the fragment
                            // arguments as its props. A tag that is not a String throws here and
                            // is caught below.
                            mReactRootView.startReactApplication(mReactInstanceManager, (String) mReactRootView.getTag(), bundle);
                            // The host activity must implement DefaultHardwareBackBtnHandler,
                            // otherwise this cast throws after the application has already
                            // started.
                            mReactInstanceManager.onHostResume(getActivity(), (DefaultHardwareBackBtnHandler) getActivity());


                        } else {
                            // Non-React children are moved in as is. If the child still has
                            // another parent, addView throws and the error is only logged.
                            frameLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            view.measure(View.MeasureSpec.makeMeasureSpec(
                                    DisplayUtils.getScreenWidth(), View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenHeight(), View.MeasureSpec.EXACTLY));
                            view.layout(view.getLeft(), view.getTop(), frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight());
                        }

                    } catch (Exception e) {
                        // Any failure leaves the loading view showing.
                        e.printStackTrace();
                    }

                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors from the timer stream are only printed.
                throwable.printStackTrace();
            }
        });

    }
}
