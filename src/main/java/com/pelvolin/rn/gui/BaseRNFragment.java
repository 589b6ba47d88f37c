/*
 * Hosts one React Native module inside a fragment. It reads the module name and version from its
 * arguments and prefers the higher of that version and the stored one. A bundle already unpacked
 * on disk loads directly; otherwise the server is asked which version to use, and that zip is
 * downloaded and unpacked under files/rn_bundle. Loading builds a ReactInstanceManager, hands it
 * to the host activity and mounts a ReactRootView. The isLoadingView flag lets only one load run
 * at a time, and events from the app event bus are forwarded to every mounted React root as device
 * events.
 */
package com.pelvolin.rn.gui;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.base.http.AppEngine;
import com.base.http.DownloadHttpClient;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.pelvolin.rn.CustomReactPackageManager;
import com.pelvolin.rn.JPPackage;
import com.pelvolin.rn.download.DownloadBundleManager;
import com.pelvolin.rn.event.EventRefreshManager;
import com.pelvolin.rn.event.RNEvent;
import com.pelvolin.rn.net.CheckModuleVerionNet;
import com.pelvolin.rn.util.RNVersionPreferences;
import com.pelvolin.view.JPBaseTitle;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BaseRNFragment extends RxFragment {

    /**
     * Log tag used by every log call in this class.
     */
    private String TAG = "BaseRNFragment";
    private View mainView;
    /**
     * Cast from getActivity() in onCreate, so the host must be a BaseRNFragmentActivity. It is
     * cleared in onDestroy, after which loadBundle builds nothing.
     */
    private BaseRNFragmentActivity activity;
    /**
     * Non-null once a bundle has been loaded; checkIsInitView uses this to avoid loading a second
     * time.
     */
    private ReactInstanceManager reactInstanceManager;
    private JPBaseTitle titleBar;
    private FrameLayout mainLayout;
    private ContentLayout mContentLayout;
    private ReactRootView mReactRootView;

    /**
     * Page name passed to the page tracking calls; "page_tab" unless setPage_name is called.
     */
    private String page_name = "page_tab";
    private String params = "";
    private String url = "";
    /**
     * Filled from the arguments by checkIntentParams as the decimal string of the requested bundle
     * version.
     */
    private String version = "";
    private String module = "";

    /**
     * Fragment arguments, kept so loadBundle can pass them as the React app's initial properties.
     */
    private Bundle bundle;

    /**
     * Set while a check, download or load is in progress; every path that ends a load attempt
     * clears it so a reload can start again.
     */
    private boolean isLoadingView = false;


    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Copies module and version from intentParams into the arguments, then flattens its nested
     * "params" JSON into plain string arguments. Example:
     * {"module":"home","version":3,"params":"{\"id\":\"7\"}"} gives module="home", version="3",
     * id="7". A missing version becomes "0". On malformed JSON, whatever was already put is kept
     * and the fragment is still returned.
     */
    public static final BaseFragment newInstance(String intentParams, String params) {
        BaseRNFragment fragment = new BaseRNFragment();
        fragment.setParams(params);
        Bundle args = new Bundle();
        Iterator<String> iterator;
        String key = "";
        try {
            JSONObject jsonObject = new JSONObject(intentParams);
            args.putString("module", jsonObject.optString("module"));
            args.putString("version", jsonObject.optInt("version") + "");
            String paramsStr = jsonObject.optString("params");
            if (!TextUtils.isEmpty(paramsStr)) {
                JSONObject paramsJson = new JSONObject(paramsStr);
                iterator = paramsJson.keys();
                while (iterator.hasNext()) {
                    key = iterator.next().toString();
                    args.putString(key, paramsJson.getString(key));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // The root view is unmounted before its instance manager is destroyed, so the React app is
        // torn down while its host still exists.
        super.onDestroy();
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }

        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy();
            reactInstanceManager.destroy();
        }
        activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing to RN events here, before any view exists, is allowed because the event
        // filter drops events until getView() is non-null.
        activity = (BaseRNFragmentActivity) getActivity();
        initEventListener();
    }


    private void doDataCollectOnFragmentLifeCycle() {
        lifecycle().subscribe(new Action1<FragmentEvent>() {
            @Override
            public void call(FragmentEvent event) {
                if (event.equals(FragmentEvent.RESUME)) {
                    PageTrackManager.getInstance().trackPage(true, page_name, params, url);

                } else if (event.equals(FragmentEvent.PAUSE)) {
                    PageTrackManager.getInstance().trackPage(true, page_name, params, url);
                    StatistFacade.logEvent(starttime, endtime);
                    PageTrackManager.getInstance().trackPage(false, page_name, params, url);
                }
            }
        });
    }

    @Override
    protected void onPageStart() {
        // The activity holds a single instance manager, so the page that becomes current
        // re-registers its own.
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, params);
        if (activity != null && reactInstanceManager != null) {
            activity.setReactInstanceManager(reactInstanceManager);
        }
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, params);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, params);
    }

    private void initEventListener() {
        // Events are bound until DESTROY and delivered on the main thread, because emitting walks
        // the view tree.
        EventRefreshManager.getInstance().getJpEventBus()
                .toObservable(RNEvent.class)
                .filter(new Func1<RNEvent, Boolean>() {
                    @Override
                    public Boolean call(RNEvent rnEvent) {
                        return getView() != null;
                    }
                })
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RNEvent>() {
                    @Override
                    public void call(RNEvent rnEvent) {
                        findReactRootViewToSentEvent((ViewGroup) getView(), rnEvent.getEventName(), rnEvent.getData());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Walks the view tree depth first and emits eventName on every ReactRootView whose first child
     * is present, using that child's context as the ReactContext. A ReadableMap payload is copied
     * into a new WritableNativeMap for each root; other payloads are passed as they are.
     */
    private <T> void findReactRootViewToSentEvent(ViewGroup parent, String eventName, T object) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v instanceof ReactRootView) {
                ViewGroup tempV = (ViewGroup) v;
                if (tempV.getChildCount() != 0 && tempV.getChildAt(0) != null) {
                    if (object instanceof ReadableMap) {
                        WritableNativeMap writableNativeMap = new WritableNativeMap();
                        writableNativeMap.merge((ReadableMap) object);
                        ((ReactContext) tempV.getChildAt(0).getContext())
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(eventName, writableNativeMap);
                    } else {
                        ((ReactContext) tempV.getChildAt(0).getContext())
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(eventName, object);
                    }
                }
            }
            // A ReactRootView is itself a ViewGroup, so the walk also descends into it.
            if (v instanceof ViewGroup) {
                findReactRootViewToSentEvent((ViewGroup) v, eventName, object);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view hierarchy reuses the same layout and
        // any React root already mounted in it.
        if (mainView == null) {
            mainView = View.inflate(getActivity(), com.pelvolin.ui.R.layout.rn_base_layout, null);
            initView(mainView);
        }
        return mainView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading starts only once the fragment becomes visible, so pages the user never opens do
        // not load their module.
        if (isVisibleToUser) {
            checkIsInitView();
        }
    }

    private void checkIsInitView() {
        // Polls every 50 ms until the view exists, then loads only if no instance manager has been
        // built yet. Becoming visible again therefore does not reload.
        Observable.timer(50, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (getView() == null) {
                            checkIsInitView();
                        } else {
                            if (reactInstanceManager == null) {
                                checkAndLoadModule();
                            }
                        }
                    }
                });

    }


    private void initView(View view) {
        mContentLayout = (ContentLayout) view.findViewById(com.pelvolin.ui.R.id.mContentLayout);
        titleBar = (JPBaseTitle) view.findViewById(com.pelvolin.ui.R.id.titleBar);
        // The title bar is always hidden.
        titleBar.setVisibility(View.GONE);
        mContentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                checkAndLoadModule();
            }
        });
        mainLayout = (FrameLayout) view.findViewById(com.pelvolin.ui.R.id.mainLayout);
        // Posted so the layer change runs after the content layout is attached and laid out.
        mContentLayout.post(new Runnable() {
            @Override
            public void run() {
                mContentLayout.setViewLayer(1);
            }
        });
    }


    /**
     * Below API 16 only a dialog is shown and nothing loads. Otherwise the isLoadingView guard
     * stops a second load from starting while one is running.
     */
    private void checkAndLoadModule() {
        /*判断安卓手机版本是否低于4.1*/
        if (Build.VERSION.SDK_INT < 16) {
            CustomDialog.Builder dialog = new CustomDialog.Builder(getActivity());
            dialog.setCancelable(false).setMessage("当前系统版本过低！").setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mContentLayout.setViewLayer(3);
                    isLoadingView = false;
                }
            });
            CustomDialog customDialog = dialog.create();
            customDialog.setCanceledOnTouchOutside(true);
            customDialog.show();
        } else if (!isLoadingView) {
            isLoadingView = true;
            // Bad arguments end the attempt on layer 3 and release the guard.
            if (!checkIntentParams()) {
                mContentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mContentLayout.setViewLayer(3);
                        isLoadingView = false;
                    }
                });
            } else {
                // Uses the higher of the requested and stored versions. For example, arguments
                // version "3" with 5 stored checks version 5, while "6" with 5 stored checks 6.
                int tempVersion = Integer.parseInt(version);
                int preferencesVersion = RNVersionPreferences.getInt(module);
                if (tempVersion < preferencesVersion) {
                    tempVersion = preferencesVersion;
                }
                LogUtils.logWarning(TAG, "checkVersion = " + tempVersion);
                checkCacheAndGetLoadURl(module, tempVersion);
            }
        }
    }


    /**
     * 检测 intent 传过来的值是否正确有效
     */
    private boolean checkIntentParams() {
        // Reads module and version from the arguments into the fields. The result is true only
        // when module is non-empty and version parses as an int, which checkAndLoadModule relies
        // on before calling Integer.parseInt.
        boolean result = false;
        bundle = getArguments();
        module = bundle.getString("module");
        version = bundle.getString("version");

        if (TextUtils.isEmpty(module)) {
            LogUtils.logDebug(TAG, "module is empty");
        } else {
            try {
                Integer.parseInt(version);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logDebug(TAG, "version is error");
            }
        }

        return result;
    }

    /**
     * 检查当前版本是否下载好，若没下载好，则去服务器下载
     */
    private void checkCacheAndGetLoadURl(final String module, int version) {
        // A version already unpacked on disk is loaded without contacting the server.
        if (DownloadBundleManager.getInstance().checkIsDownloadSuccess(module, version)) {
            LogUtils.logWarning(TAG, "begin load bundle ,bundle name = " + module + " ,version = " + version);
            loadBundle(module, "" + version);
        } else {
            mContentLayout.post(new Runnable() {
                @Override
                public void run() {
                    mContentLayout.setViewLayer(0);
                }
            });

            // Sends the stored version and the wanted version. The layout transformer drives the
            // content layout's state while the request runs.
            CheckModuleVerionNet.getUpGradeNet(module, "" + RNVersionPreferences.getInt(module), version + "")
                    .compose(RxTransformers.applyLayoutTransformer(mContentLayout, this))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            // A status that applyLayerForStatus handles itself ends the attempt
                            // here.
                            if (LayoutStateHelper.applyLayerForStatus(mContentLayout, mapBean.getHttpCode())) {
                                isLoadingView = false;
                                return;
                            }
                            // Only code "1000" goes on; any other code ends on layer 4.
                            if ("1000".equals(mapBean.getCode())) {
                                JSONObject jsonObject = (JSONObject) mapBean.getOfType("data");
                                // A missing version in the data (read as -1) means there is
                                // nothing to load.
                                if (jsonObject.optInt("version", -1) == -1) {
                                    mContentLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mContentLayout.setViewLayer(4);
                                            isLoadingView = false;
                                        }
                                    }, 0);
                                } else {
                                    // The stored version is written only after a successful unzip,
                                    // so a match means that version is already unpacked and can be
                                    // loaded without downloading.
                                    if (RNVersionPreferences.getInt(module) == jsonObject.optInt("version")) {
                                        LogUtils.logDebug(TAG, "begin load bundle ,bundle name = " + module + " ,version = " + jsonObject.optInt("version"));
                                        loadBundle(module, jsonObject.optInt("version") + "");
                                    } else {
                                        downloadBundle(jsonObject.optString("download_url"), jsonObject.optString("module"), jsonObject.optInt("version") + "");
                                    }
                                }
                            } else {
                                mContentLayout.setViewLayer(4);
                                isLoadingView = false;
                            }

                        }
                    });
        }
    }

    /**
     * 下载bundle 模块
     */
    private void downloadBundle(final String download_url, final String module, final String version) {
        LogUtils.logWarning(TAG, "begin download bundle ,bundle name = " + module + " ,version = " + version + ",download_url = " + download_url);
        // The temporary zip name mixes this fragment's identity hash with nanoTime, so concurrent
        // downloads do not share a file.
        final File downloadFile = new File(AppEngine.getApplication().getCacheDir(), "download_" + System.identityHashCode(this) + "_" + System.nanoTime() + ".zip");

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(new DownloadHttpClient(download_url).download(null, downloadFile.getAbsolutePath()));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(new Func1<Boolean, Boolean>() {
                    // Runs on the io thread: it moves the downloaded zip into rn_bundle, unzips it
                    // into module_version and deletes both zip files on success. Because false
                    // values are dropped here, the failure UI is posted from inside the filter.
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        boolean result = false;
                        String rootPath = "rn_bundle";
                        File rootFile = new File(AppEngine.getApplication().getFilesDir(), rootPath);
                        if (!rootFile.exists()) {
                            rootFile.mkdirs();
                        }
                        File moduleFile = new File(rootFile.getAbsolutePath(), module + "_" + version);
                        File toFile = new File(rootFile, module + "_" + version + ".zip");
                        // Both target paths must resolve inside rn_bundle, so a module or version
                        // containing ".." or separators cannot place files elsewhere.
                        boolean inRoot = isInsideFolder(rootFile, moduleFile) && isInsideFolder(rootFile, toFile);
                        if (inRoot && !moduleFile.exists()) {
                            moduleFile.mkdirs();
                        }
                        // The unzip is attempted only when the download reported true and the
                        // rename into rn_bundle succeeded.
                        if (inRoot && aBoolean && downloadFile.renameTo(toFile)) {
                            try {
                                DownloadBundleManager.getInstance().unZipFolder(toFile.getAbsolutePath(), moduleFile.getAbsolutePath());
                                result = true;
                                toFile.delete();
                                downloadFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!result) {
                            mContentLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mContentLayout.setViewLayer(4);
                                    isLoadingView =false;
                                }
                            });
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // The version is recorded only after the unzip succeeds, which is what
                            // the equality check in checkCacheAndGetLoadURl depends on.
                            RNVersionPreferences.putInt(module, Integer.parseInt(version));
                            loadBundle(module, version);
                        } else {
                            mContentLayout.setViewLayer(4);
                            isLoadingView =false;
                        }
                    }
                });
    }

    /**
     * Compares canonical paths, with a separator appended to the base so a sibling such as
     * "rn_bundle_x" does not match "rn_bundle". Example: base .../rn_bundle and file
     * .../rn_bundle/home_3 gives true, while module "../x" resolves outside and gives false. An
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 开始加载 bundle 模块
     */
    private void loadBundle(String bundleName, String version) {
        // Clears any previous React root before mounting the new one.
        mainLayout.removeAllViews();
        if (activity != null) {
            mReactRootView = new ReactRootView(activity);
            ReactInstanceManager.Builder builder = ReactInstanceManager
                    .builder()
                    .setApplication(AppEngine.getApplication())
                    .setUIImplementationProvider(new UIImplementationProvider())
                    .setUseDeveloperSupport(false)
                    .setInitialLifecycleState(LifecycleState.RESUMED);
            builder.addPackage(new MainReactPackage());
            builder.addPackage(new JPPackage());
            builder.addPackage(CustomReactPackageManager.getInstance().getCustomPackage());
            // Must match the folder downloadBundle unzips into:
            // files/rn_bundle/<name>_<version>/<name>.bundle.
            builder.setJSBundleFile(AppEngine.getApplication().getFilesDir() + "/rn_bundle/" + bundleName + "_" + version + "/" + bundleName + ".bundle");
            reactInstanceManager = builder.build();
            activity.setReactInstanceManager(reactInstanceManager);
            // The module is started under the JS app name bundleName, with the fragment arguments
            // as initial properties.
            mReactRootView.startReactApplication(activity.getReactInstanceManager(), bundleName, bundle);
            mainLayout.addView(mReactRootView);
            activity.getReactInstanceManager().onHostResume(getActivity(), null);
            // Posted with no delay so the layer switch and guard release run after the root view
            // is added.
            mContentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContentLayout.setViewLayer(1);
                    isLoadingView = false;
                }
            }, 0);
        }
    }

}
