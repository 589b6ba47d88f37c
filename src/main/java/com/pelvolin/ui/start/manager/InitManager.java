/*
 * Runs app start-up and shutdown as static steps that share static path and timing state. onCreate
 * splits the work. A background thread loads native libraries, records the start time and resolves
 * the apk, image and app directory paths, then builds the app file directory and registers a
 * storage-change receiver. Meanwhile the calling thread configures analytics, login data, the
 * other managers and the chosen network mode. The receiver recomputes the file directory whenever
 * the media state changes. exit releases caches, stores and the receiver, and ends the process
 * when the BuildCons kill flag is set, which exit itself sets once the app has run for 30 minutes
 * or more.
 */
package com.pelvolin.ui.start.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.analytics.sdk.ClickTracker;
import com.facebook.soloader.SoLoader;
import com.pelvolin.lib.ApiClient;
import com.pelvolin.lib.AppContextHolder;
import com.base.http.utils.PelvolinJni;
import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.rn.download.DownloadBundleManager;
import com.pelvolin.ui.goodsdetail.manager.TemaiDetailActivityManager;
import com.pelvolin.ui.goodslist.data.GoodsListRecords;
import com.pelvolin.ui.goodslist.data.GoodsListSession;
import com.pelvolin.ui.goodslist.data.GoodsListStore;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.login.manager.LoginRefreshManager;
import com.pelvolin.ui.pintuan.data.PintuanStore;
import com.pelvolin.ui.push.manager.NotificationManage;
import com.pelvolin.ui.push.manager.PushCallbackImp;
import com.pelvolin.ui.shoppingcart.data.ShoppingCartStore;
import com.pelvolin.ui.statist.StatisticMessageHandler;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.ui.version.JPVersionManager;
import com.pelvolin.util.BuildCons;
import com.pelvolin.util.ChannelUtil;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPApi;
import com.pelvolin.util.JPCacheUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.TXTuiDeeplinkManager;
import com.mato.sdk.proxy.Proxy;
import com.morgoo.droidplugin.pm.PluginManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.simple.eventbus.EventBus;

public class InitManager {

    private static final String TAG = "InitManager";

    private static final boolean STRICT_MODE = false;

    /**
     * Start time in epoch milliseconds, set on the start-up thread and compared against the exit
     * time in setIsNeedToExitProcess.
     */
    static long nowInTime;

    public static int hasSign= 0;

    static Application context = AppContextHolder.getApplication();

    /**
     * Kept so that exit can unregister it; exit skips unregistering while it is still null.
     */
    private static DetectSdcard sdcardReceiver;

    /**
     * Subdirectory name that initFileSystem places under the external files directory; filled
     * lazily by getAppDir.
     */
    public static String AppDir;

    private static String imgPath;

    private static String loadApkPath;

    public static boolean isLogin = false;//是否登录过

    /**
     * Absolute app file directory ending in a separator; null until initFileSystem stores a value,
     * and left unchanged when initFileSystem throws.
     */
    public static String AppFileSystemDir;

    /**
     * –– points：用户积分数据
     */
    public static String points = "0";

    /**
     * –– todayJuandou：当日送券豆次数
     */
    public static int todayJuandou = 0;

    private InitManager(){

    }


    /**
     * 启动初始化
     */
    public static void onCreate() {

        // This thread runs concurrently with the rest of onCreate, so code that runs after
        // onCreate returns cannot assume these paths or nowInTime are set yet.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SoLoader.init(AppContextHolder.getApplication(), false);
                PelvolinJni.loadKeySign();
                Utils.getInstance().getUTM();
                nowInTime = System.currentTimeMillis();

                // initParams must come before initFileSystem, because initFileSystem builds its
                // path from AppDir, which getAppDir fills.
                initParams();
                GlideImageManager.getInstance().downloadOnly(AppContextHolder.getApplication(), "");

                if (BuildCons.JKY_OR_JP) {
                    // Client type stored in preferences: 1 when BuildCons.JKY_OR_JP is true,
                    // otherwise 0.
                    ConfigPrefs.getInstance(context).setAppClient(1);
                } else {
                    ConfigPrefs.getInstance(context).setAppClient(0);
                }

                initFileSystem();
                registFileSystemObser();
            }
        }).start();

        initUmeng();

        //提前初始化用户信息
        LoginManager.getInstance().init();
        LoginManager.getInstance().prepareData(context);

        //接口缓存
        RequestManager.getInstance().init();

        MenuSwitchManager.getInstance().init();

        //ActionManager
        ActionManager.getInstance().init();

        ReadyEventManager.getInstance().init();

        NotificationManage.registerCallback(new PushCallbackImp());

        // The network mode stored in preferences picks one path: 1 starts the proxy and 2 sets up
        // HttpDns. Any other value does neither and never calls ApiClient.setUseHttpDns.
        if (ConfigPrefs.getInstance(context).getMaaOrHttpDns() == 1){
            Proxy.start(context);
        }else if (ConfigPrefs.getInstance(context).getMaaOrHttpDns() == 2){
            //初始化HttpDns
            HttpDnsService httpdns = HttpDns.getService( context.getApplicationContext(),"" );
            // These four API hosts are resolved ahead of first use; enabling expired IPs lets a
            // cached address be returned while it is being refreshed.
            ArrayList<String> hosts = new ArrayList<>( Arrays.asList( JPApi.URL_MUSER_HEADER, JPApi.URL_ORDER_MTRADE_HEADER, JPApi.URL_API_HEADER, JPApi.URL_MAPI_HEADER) );
            httpdns.setPreResolveHosts( hosts );
            httpdns.setExpiredIPEnabled( true );
            ApiClient.setUseHttpDns(true);
        }
    }

    /**
     * 初始化bugly
     *
     * @param isOnceADay 每天只获取一次userID
     */
    public static void initBugly(final boolean isOnceADay) {
        // Crash reporting is set up off the calling thread; the once-a-day flag limits how often
        // user info is recorded.
        new Thread(new Runnable() {
            @Override
            public void run() {

                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
                strategy.setRecordUserInfoOnceADay(isOnceADay);
                // 第三个参数为SDK调试模式开关
                CrashReport.initCrashReport(context, BuildCons.JKY_OR_JP ? "" : "", false, strategy);

                CrashReport.setAppChannel(context, ChannelUtil.getChannel(ChannelUtil.DEFULT_CHANNEL));
            }
        }).start();
    }

    /**
     * 初始化path
     */
    static void initParams() {
        getApkPath();
        getImagePath();
        getAppDir();
    }

    public static void initSDKConfig() {
        // Push starts only when the stored app ticks are non-empty and isLogin is false.
        if (!TextUtils.isEmpty(ConfigPrefs.getInstance(context).getAppTicks()) && !isLogin) {
            NotificationManage.initPush(context, true);
        }
    }

    /***
     * SD卡动态监听广播
     */
    static void registFileSystemObser() {

        // Each call builds and registers a new receiver and replaces the stored reference.
        sdcardReceiver = new DetectSdcard();
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);// 插入SD卡
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);// 移除SD卡
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        // 媒体广播需指定file scheme才能收到
        intentFilter.addDataScheme("file");
        context.registerReceiver(sdcardReceiver, intentFilter);
    }

    /**
     * 退出App
     */
    public static void exit() {
        JPCacheUtil.getInstance().clearWebViewCache();
        StatisticMessageHandler.getInstance().removeMessageHandler();

        // unregisterReceiver throws when the receiver is not registered, so the call is wrapped
        // and a failure only prints the trace.
        if (sdcardReceiver != null) {
            try {
                context.unregisterReceiver(sdcardReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (BuildCons.PLUGIN_MODE) {
            try {
                PluginManager.getInstance().killApplicationProcess("com.pelvolin.imapp");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JPVersionManager.getInstance().clearData();
        GoodsListStore.getInstance().clear();
        ABInfoManager.getManager().stopTask();
        ShoppingCartStore.getInstance().clear();
        GoodsListSession.getInstance().clear();
        ReadyEventManager.getInstance().clearData();
        UserTypeCheckUtil.clear();
        GoodsListRecords.getInstance().clear();

        // Posts an empty event under the exit_im tag so that subscribers to that tag can shut
        // down.
        EventBus.getDefault().post("", "exit_im");

        DownloadBundleManager.getInstance().exit();
        JPStatistParams.getInstance().clearData();

        TemaiDetailActivityManager.getInstance().exit();

        PintuanStore.getInstance().clear();

        TXTuiDeeplinkManager.getInstance().dismissTXDeeplinkView();
        // The flag is updated before it is read, so a session of 30 minutes or more always ends
        // the process; a shorter session ends it only if the flag was already true.
        setIsNeedToExitProcess();
        if (BuildCons.getIsNeedKillProcess()) {
            LoginRefreshManager.getInstance().post("exitApp", "exit_app");
            ClickTracker.onAppExit(context);
            System.exit(0);
        }

    }

    /**
     * Recomputes AppFileSystemDir before returning it, so the result reflects the current media
     * state.
     */
    private static String getSafeCacheFileDir() {
        initFileSystem();
        return AppFileSystemDir;
    }

    static void initFileSystem(){
        try {
            // Mounted external storage uses <external files>/<AppDir>/ and creates it if missing.
            // If mkdirs fails, an error is logged but the same path is still stored. Without
            // mounted storage, the internal files directory is used. Any exception is printed, and
            // AppFileSystemDir keeps its previous value.
            if (Environment.getExternalStorageState().equals("mounted")) {
                File files = new File(AppContextHolder.getApplication().getExternalFilesDir(null) + File.separator + AppDir + File.separator);
                if (!files.exists()) {
                    if (!files.mkdirs()) {
                        Logger.error(TAG, "");
                        AppFileSystemDir = files.getAbsolutePath() + File.separator;
                    } else {
                        AppFileSystemDir = files.getAbsolutePath() + File.separator;
                    }
                } else {
                    AppFileSystemDir = files.getAbsolutePath() + File.separator;
                }
            } else {
                AppFileSystemDir = context.getFilesDir().getAbsolutePath() + File.separator;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getImagePath(){
        // Computed once and cached; later calls return the cached value but log it on every call.
        if (TextUtils.isEmpty(imgPath)) {
            imgPath = AppContextHolder.getApplication().getExternalCacheDir() + File.separator + "img";

        }
        Logger.info(TAG, TAG + "# imgPath=" + imgPath);
        return imgPath;
    }

    public static String getApkPath(){
        if (TextUtils.isEmpty(loadApkPath)){
            // BuildCons.JKY_OR_JP chooses which apk directory is built under the external cache
            // directory; the result is cached like imgPath.
            if (BuildCons.JKY_OR_JP) {
                loadApkPath = context.getExternalCacheDir() + "";
            } else {
                loadApkPath = context.getExternalCacheDir() + "/pelvolin/app/apk/";
            }
        }
        Logger.info(TAG, TAG + "# loadApkPath=" + loadApkPath);
        return loadApkPath;
    }

    public static String getAppDir(){
        if (TextUtils.isEmpty(AppDir)) {
            if (BuildCons.JKY_OR_JP) {
                AppDir = "";
            } else {
                AppDir = "pelvolin";
            }
        }
        Logger.info(TAG, TAG + "# AppDir=" + AppDir);
        return AppDir;
    }


    public static class DetectSdcard extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All five registered actions take the same step, recomputing the file directory; the
            // chain only filters to those actions.
            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) { // sdcard挂载
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)) {
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTABLE)) {
                getSafeCacheFileDir();
            }
        }
    }

    /**
     * 腾讯X5内核
     */
    public static void initTbsConfig(){
        // X5 setup runs only when a stored boolean preference is true; the preference reads as
        // false when absent.
        if (SharedPrefsHelper.getBoolean("", false)) {
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

                @Override
                public void onViewInitFinished(boolean arg0) {
                    // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败
                    Logger.error("0912", " onViewInitFinished is " + arg0);
                }

                @Override
                public void onCoreInitFinished() {
                }
            };
            // The listener is set before initX5Environment so that download and install progress
            // of the kernel is logged.
            QbSdk.setTbsListener(new TbsListener() {
                @Override
                public void onDownloadFinish(int i) {
                    Logger.d("0912", "onDownloadFinish");
                }

                @Override
                public void onInstallFinish(int i) {
                    Logger.d("0912", "onInstallFinish");
                }

                @Override
                public void onDownloadProgress(int i) {
                    Logger.d("0912", "onDownloadProgress:" + i);
                }
            });
            QbSdk.allowThirdPartyAppDownload(true);
            QbSdk.initX5Environment(context, QbSdk.WebviewInitType.FIRSTUSE_AND_PRELOAD, cb);
        }
    }

    /**
     * Configures the analytics SDK with an app key chosen by BuildCons.JKY_OR_JP and with the
     * current channel; onCreate calls it synchronously.
     */
    public static void initUmeng(){
        //友盟
        com.analytics.sdk.AnalyticsConfig.setAppKey(context, BuildCons.JKY_OR_JP ? "" : "");
        com.analytics.sdk.AnalyticsConfig.setChannel(ChannelUtil.getChannel());
    }

    private static void setIsNeedToExitProcess() {
        long nowOutTime = System.currentTimeMillis();
        // 30 * 60 * 1000 = 1,800,000 ms. Example: a session started at t and exiting at t +
        // 1,800,000 sets the flag, while one exiting at t + 1,799,999 does not. This method only
        // ever sets the flag to true.
        if ((nowOutTime - nowInTime) >= 30 * 60 * 1000) {
            BuildCons.setIsNeedKillProcess(true);
        }
    }

}
