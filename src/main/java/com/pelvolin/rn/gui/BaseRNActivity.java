/*
 * Hosts a React Native screen whose JavaScript bundle is chosen by intent extras and fetched or
 * reused from app storage. onCreate registers for events, starts page tracking, builds the layout
 * and then runs checkAndLoadModule. That method validates the extras and picks a bundle version.
 * It then either loads a bundle already on disk or asks the server for the current version,
 * downloading and unzipping it into filesDir/rn_bundle/<module>_<version> when needed. loadBundle
 * builds a new ReactInstanceManager over that file, and the activity forwards pause, resume, back
 * and destroy to it. Bus events are pushed to every ReactRootView in the window as device events.
 */
package com.pelvolin.rn.gui;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.bean.UserBean;
import com.base.http.DownloadHttpClient;
import com.base.http.LogUtils;
import com.base.http.EventBusManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.bumptech.glide.Glide;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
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
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BaseRNActivity extends RxActivity implements
        DefaultHardwareBackBtnHandler {

    /**
     * Page-tracking values passed to PageTrackManager on every trackPage call; they start empty
     * rather than null.
     */
    private String page_name = "";
    private String params = "";
    private String url = "";

    /**
     * Stores the name and at once reports an enter event with the current params and url.
     */
    public void setPage_name(String page_name) {
        this.page_name = page_name;
        PageTrackManager.getInstance().trackPage(true, page_name, params, url);
    }

    /**
     * Like setPage_name, this reports an enter event immediately with the new params.
     */
    public void setParams(String params) {
        this.params = params;
        PageTrackManager.getInstance().trackPage(true, page_name, params, url);
    }

    /**
     * Only stores the url; it is reported with the next trackPage call from a setter or the
     * lifecycle hook.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Both are created in loadBundle and released in onDestroy; a non-null manager is what makes
     * pause, resume and back go to React.
     */
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    private FrameLayout mainLayout;
    private JPBaseTitle titleBar;

    /**
     * Returns null until a bundle has been loaded.
     */
    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    private ContentLayout mContentLayout;
    private String title = "";
    /**
     * module, version and title are filled from the intent by checkIntentParams; bundle carries
     * the launch properties handed to the React app.
     */
    private String module = "";
    private String version = "";
    private Bundle bundle;

    protected @Nullable
    String getMainComponentName() {
        return null;
    }

    /**
     * initView must run before checkAndLoadModule, because that path uses titleBar and
     * mContentLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.getInstance().register(this);
        initEventListener();
        doDataCollectOnActivityLifeCycle();
        initView();
        checkAndLoadModule();
    }

    /**
     * Rebroadcasts RNEvent items to the React views until the activity is destroyed. Delivery is
     * moved to the main thread because the view tree and React contexts are touched there. An
     * error only prints its stack trace and, under Rx rules, ends this subscription.
     */
    private void initEventListener() {
        EventRefreshManager.getInstance().getJpEventBus()
                .toObservable(RNEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RNEvent>() {
                    @Override
                    public void call(RNEvent data) {
                        findReactRootViewToSentEvent((ViewGroup) (BaseRNActivity.this)
                                .getWindow().getDecorView(), data.getEventName(), data.getData());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Walks the view tree depth first and emits to every ReactRootView that has a mounted first
     * child. That child's context is cast to ReactContext to reach the JS event emitter. A
     * ReactRootView is also a ViewGroup, so its subtree is searched as well.
     */
    private <T> void findReactRootViewToSentEvent(ViewGroup decorView, String eventName, T data) {
        int childCount = decorView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = decorView.getChildAt(i);
            if (child instanceof ReactRootView) {
                ViewGroup reactView = (ViewGroup) child;
                if (reactView.getChildCount() != 0 && null != reactView.getChildAt(0)) {
                    if (data instanceof ReadableMap) {
                        // Each root gets its own WritableNativeMap built from the ReadableMap, so
                        // no map object is shared between emissions.
                        WritableNativeMap writableNativeMap = new WritableNativeMap();
                        writableNativeMap.merge((ReadableMap) data);
                        ((ReactContext) reactView.getChildAt(0).getContext())
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(eventName, writableNativeMap);
                    } else {
                        ((ReactContext) reactView.getChildAt(0).getContext())
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(eventName, data);
                    }
                }
            }
            // The walk recurses into every ViewGroup, including ones already matched above.
            if (child instanceof ViewGroup) {
                findReactRootViewToSentEvent((ViewGroup) child, eventName, data);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.rn_base_layout);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);

        titleBar = (JPBaseTitle) findViewById(R.id.titleBar);
        titleBar.setCenterTextRelative();

        // Reload reruns the whole check, including the SDK test and intent parsing.
        mContentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                checkAndLoadModule();
            }
        });

        mainLayout = (FrameLayout) findViewById(R.id.mainLayout);

        // Posted so the layer is set after the layout has been attached.
        mContentLayout.post(new Runnable() {

            @Override
            public void run() {
                mContentLayout.setViewLayer(0);
            }
        });

        // The title back button goes through onBackPressed, so React gets first chance to handle
        // it.
        titleBar.backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void checkAndLoadModule() {

        if (Build.VERSION.SDK_INT < 16) {
            //如果系统版本低于16，客户端直接提示不支持RN
            CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
            mBuilder.setCancelable(false).setMessage("当前系统版本过低！").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            CustomDialog mCustomDialog = mBuilder.create();
            mCustomDialog.setCanceledOnTouchOutside(true);
            mCustomDialog.show();
            return;
        }
        // Bad or missing module or version extras switch the content layout to layer 3, and
        // nothing is loaded.
        if (!checkIntentParams()) {
            mContentLayout.post(new Runnable() {

                @Override
                public void run() {
                    mContentLayout.setViewLayer(3);
                }
            });
        } else {
            // This parse cannot throw here because checkIntentParams already parsed the same
            // string. The higher version wins: intent "3" with stored 5 checks version 5.
            int intentVersion = Integer.parseInt(version);
            int prefsVersion = RNVersionPreferences.getInt(module);
            if (intentVersion < prefsVersion) {
                intentVersion = prefsVersion;

            }
            LogUtils.logWarning(TAG, "checkVersion = " + intentVersion);
            checkCacheAndGetLoadURl(module, intentVersion);
        }
    }

    /**
     * Loads straight from disk when DownloadBundleManager reports this module and version as
     * downloaded. Otherwise it sends the stored and requested versions to the server, and the
     * reply decides whether to load or download.
     */
    private void checkCacheAndGetLoadURl(final String module, int version) {


        if (DownloadBundleManager.getInstance().checkIsDownloadSuccess(module, version)) {
            LogUtils.logWarning(TAG, "begin load bundle ,bundle name = " + module + " ,version = " + version);
            loadBundle(module, version + "");

        } else {
            CheckModuleVerionNet.getUpGradeNet(
                    module, RNVersionPreferences.getInt(module) + "", version + "")
                    .compose(RxTransformers.applyLayoutTransformer(mContentLayout, BaseRNActivity.this))
                    .subscribe(new Action1<MapBean>() {

                        @Override
                        public void call(MapBean bean) {
                            // A true return means the HTTP status was already shown as a layer, so
                            // the reply is not processed.
                            if (LayoutStateHelper.applyLayerForStatus(mContentLayout, bean.getHttpCode())) {
                                return;
                            }
                            // Only code "1000" counts as success; its data object carries version,
                            // module and download_url.
                            if ("1000".equals(bean.getCode())) {
                                JSONObject jsonObject = (JSONObject) bean.getOfType("data");
                                int version = jsonObject.optInt("version", -1);

                                // A reply without a version shows layer 4; postDelayed with 0
                                // defers the switch to a later message-loop turn.
                                if (version == -1) {
                                    mContentLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mContentLayout.setViewLayer(4);
                                        }
                                    }, 0);
                                } else {

                                    int prefsVersion = RNVersionPreferences.getInt(module);
                                    // Equal to the stored version means that bundle was already
                                    // unzipped, so it is loaded. Otherwise it is downloaded:
                                    // stored 5 and server 6 downloads 6, while server 5 loads
                                    // module_5.
                                    if (prefsVersion == jsonObject.optInt("version")) {
                                        LogUtils.logDebug(TAG, "begin load bundle ," +
                                                "bundle name = " + module + " ,version = " + jsonObject.optInt("version"));
                                        loadBundle(module, jsonObject.optInt("version") + "");
                                    } else {
                                        // The download is keyed by the module name in the server
                                        // reply, not by the local module field.
                                        downloadBundle(jsonObject.optString("download_url"), jsonObject.optString("module"), jsonObject.optInt("version") + "");
                                    }
                                }
                            } else {
                                mContentLayout.setViewLayer(4);
                            }
                        }
                    });
        }

    }

    /**
     * The download runs on an IO thread, and unzipping happens inside the filter on an IO thread.
     * Only a true result reaches the main-thread subscriber.
     */
    private void downloadBundle(final String download_url, final String module, final String version) {

        LogUtils.logWarning(TAG, "begin download bundle ,bundle name = " + module
                + " ,version = " + version + ",download_url = " + download_url);
        // The temp name combines the activity identity hash and nanoTime, so downloads do not
        // overwrite each other in the cache dir.
        final File downloadFile = new File(getCacheDir(), "download_" + System.identityHashCode(this) + "_" + System.nanoTime() + ".zip");
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(rx.Subscriber<? super Boolean> subscriber) {
                // Blocking download; it emits one Boolean and completes.
                boolean isSuccess = new DownloadHttpClient(download_url).download(null, downloadFile.getAbsolutePath());
                subscriber.onNext(isSuccess);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).filter(new Func1<Boolean, Boolean>() {

            @Override
            public Boolean call(Boolean aBoolean) {
                // Creates rn_bundle and the per-version folder, the layout loadBundle expects.
                File f = new File(getFilesDir(), "rn_bundle");
                if (!f.exists()) {
                    f.mkdirs();
                }
                File bundleDir = new File(f.getAbsolutePath(), module + "_" + version);
                if (!bundleDir.exists()) {
                    bundleDir.mkdirs();
                }
                File unzipFile = new File(f, module + "_" + version + ".zip");

                // The zip is moved into rn_bundle only after a successful download; a failed
                // rename skips unzipping.
                if (aBoolean && downloadFile.renameTo(unzipFile)) {
                    try {
                        // Both copies of the zip are deleted only after unzipping succeeds; an
                        // exception falls through to the failure path below.
                        DownloadBundleManager.getInstance().unZipFolder(unzipFile.getAbsolutePath(), bundleDir.getAbsolutePath());

                        unzipFile.delete();
                        downloadFile.delete();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failure shows layer 4 from here, because the false result is dropped by this
                // filter.
                BaseRNActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContentLayout.setViewLayer(4);
                    }
                });

                return false;
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<Boolean>() {

            @Override
            public void call(Boolean aBoolean) {

                if (aBoolean) {
                    // The stored version is raised only after a successful unzip, so it always
                    // names a bundle folder on disk.
                    RNVersionPreferences.putInt(module, Integer.parseInt(version));
                    loadBundle(module, version);
                } else {
                    mContentLayout.setViewLayer(4);
                }
            }
        });
    }

    /**
     * Does nothing once resetView has cleared mainLayout. The module name is both the folder
     * prefix and the component started: module "home", version "6" loads
     * filesDir/rn_bundle/home_6/home.bundle.
     */
    private void loadBundle(String module, String version) {
        if (mainLayout != null) {
            mainLayout.removeAllViews();
            mReactRootView = new ReactRootView(this);
            ReactInstanceManager.Builder mBuilder = ReactInstanceManager.builder()
                    .setApplication(AppEngine.getApplication())
                    .setUIImplementationProvider(new UIImplementationProvider())
                    .setUseDeveloperSupport(false)
                    .setCurrentActivity(this)
                    .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
            mBuilder.addPackage(new MainReactPackage());
            mBuilder.addPackage(new JPPackage());
            mBuilder.addPackage(CustomReactPackageManager.getInstance().getCustomPackage());

            mBuilder.setJSBundleFile(AppEngine.getApplication().getFilesDir() + "/rn_bundle/" + module + "_" + version + "/" + module + ".bundle");
            mReactInstanceManager = mBuilder.build();

            // Without intent params the bundle is created here; "version" always overwrites any
            // key of that name from params.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("version", version);
            mReactRootView.startReactApplication(mReactInstanceManager, module, bundle);
            mainLayout.addView(mReactRootView);

            // Posted so the root view is attached before the host resumes; layer 1 is then shown
            // only if the manager still exists.
            mContentLayout.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (mReactInstanceManager != null) {
                        mReactInstanceManager.onHostResume(BaseRNActivity.this, BaseRNActivity.this);
                        mContentLayout.setViewLayer(1);
                    }
                }
            }, 0);


        }
    }

    /**
     * Re-reads the extras on every call, including after a reload. It returns true only when
     * module is non-empty and version parses as an int. "7" passes, while "7.1" or a missing
     * version fails, since parseInt throws for both and the exception is caught.
     */
    private boolean checkIntentParams() {
        boolean isParamsOk = false;
        title = getIntent().getStringExtra("title");
        module = getIntent().getStringExtra("module");
        version = getIntent().getStringExtra("version");
        // This local shadows the tracking field params, which stays unchanged.
        String params = getIntent().getStringExtra("params");
        if (!TextUtils.isEmpty(params)) {
            bundle = new Bundle();
            try {
                // Each JSON value is stored as a string; malformed JSON leaves the new bundle
                // empty.
                JSONObject jsonObject = new JSONObject(params);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String value = jsonObject.getString(key);
                    bundle.putString(key, value);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        titleBar.showCenterText(title);

        if (TextUtils.isEmpty(module)) {
            LogUtils.logDebug(TAG, "module is empty");
        } else {
            try {
                Integer.parseInt(version);
                isParamsOk = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logDebug(TAG, "version is error");

            }
        }
        return isParamsOk;

    }

    /**
     * Forwards pause only after a bundle has been loaded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause();
        }

    }

    /**
     * Covers returns to the activity; the first resume after loading is posted from loadBundle.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }

    }

    /**
     * The root view is unmounted before the manager is destroyed. Both references are nulled so
     * the back and lifecycle paths fall back to plain activity behaviour.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
        resetView();
        EventBusManager.getInstance().unregister(this);
        Glide.get(BaseRNActivity.this).clearMemory();
        AppEngine.setIsNeedKillProcess(true);

    }

    /**
     * Runs when EventBusManager delivers a UserBean and sends a "login" event with an empty
     * payload to every React root.
     */
    @Subscriber
    public void updateLoginUI(UserBean user) {
        findReactRootViewToSentEvent(
                (ViewGroup) getWindow().getDecorView(), "login", "");
    }

    /**
     * Drops view references and clears the layouts; afterwards loadBundle has no mainLayout and
     * does nothing.
     */
    public void resetView() {
        if (mainLayout != null) {
            mainLayout.removeAllViews();
            mainLayout = null;
        }
        if (titleBar != null) {
            titleBar = null;
        }
        if (mReactRootView != null) {
            mReactRootView.removeAllViews();
            mReactRootView = null;
        }
        if (mContentLayout != null) {
            mContentLayout.removeAllViews();
        }
        mContext = null;
    }

    /**
     * With React loaded, back is handed to JS, which calls invokeDefaultOnBackPressed when it does
     * not handle it. Any exception falls back to normal back handling.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mReactInstanceManager != null) {
                mReactInstanceManager.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * Calls super directly so the default back does not loop back into React.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reports page entry on each RESUME. On PAUSE it reports an enter event and then an exit event
     * for the same page values.
     */
    private void doDataCollectOnActivityLifeCycle() {
        lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.RESUME)) {

                    //页面进入时传入进入事件并传入相应页面名称
                    PageTrackManager.getInstance().trackPage(true, page_name, params, url);

                } else if (activityEvent.equals(ActivityEvent.PAUSE)) {

                    //页面退出时传入出事件并传入相应页面名称
                    PageTrackManager.getInstance().trackPage(true, page_name, params, url);
                    StatistFacade.logEvent(starttime, endtime);
                    PageTrackManager.getInstance().trackPage(false, page_name, params, url);
                }
            }
        });
    }
}
