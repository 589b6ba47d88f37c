package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.http.utils.TimeUtil;
import com.base.ib.config.AppConfig;
import com.base.ib.statist.CrashHandler;
import com.base.http.utils.ChannelInfo;
import com.base.http.utils.DateFileNameGenerator;
import com.base.http.utils.FileDirManager;
import com.base.http.utils.LogMessageFormatter;
import com.base.http.utils.ProcessUtils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.pelvolin.bean.SiteConfig;
import com.pelvolin.rn.develop.DevelopReactNativeHost;
import com.pelvolin.ui.start.manager.AppManager;
import com.pelvolin.ui.start.manager.InitManager;

public class JPAPP extends MultiDexApplication implements ReactApplication {

    private static JPAPP instance;

    // State the older screens share through the Application: the signed-in user (com.pelvolin.util.
    // UserUtil fills it at login and clears it at logout), the sign-in streak, the app ticks, the
    // Taobao site settings and where downloaded apks go.
    public static boolean isLogin;
    public static String uid = "";
    public static String s_uid = "";
    public static String sign = "";
    public static String username = "";
    public static String avatarUrl = "";
    public static String points = "0";
    public static int hasSign;
    public static int todayJuandou;
    public static boolean isSignNotice;
    public static String last_combo_day = "";
    public static String un_combo_day = "";
    public static String appticks = "";
    public static boolean isClickBCLogin;
    public static SiteConfig mTaoBaoSite;
    public static String loadApkPath;
    /** Whether one of the app's screens is started (visible). */
    public static boolean isForeground;
    /** Whether the app was opened from a push message. */
    public static boolean isPushMsg;
    /** Whether this is the first start of the app today. */
    public static boolean sIsFirstToday;

    private int startedActivities;

    public static JPAPP getInstance() {
        return instance;
    }

    /** Leaves the app: what belongs to this run is dropped (AppManager.exit). */
    public void exit() {
        AppManager.exit();
    }

    public void exitApp() {
        exit();
    }

    /** Whether the user closed the "back to the app that opened us" overlay in this run. */
    public static boolean deeplinkViewDismissed;

    /**
     * The deeplink overlay (TXTuiDeeplinkManager) was closed (its close button, the notification
     * or the app's exit): recorded in deeplinkViewDismissed for the rest of this run.
     */
    public void onDeeplinkViewDismissed() {
        deeplinkViewDismissed = true;
    }
    @Override
    public ReactNativeHost getReactNativeHost() {
        return DevelopReactNativeHost.getInstance().getReactNativeHost();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files. This runs before onCreate, so code kept in those files
        // is available there.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so the setup steps below can reach the application.
        instance = this;
        AppEngine.setApplication(this);

        // Config and logging are set up in every process, before the per-process branch.
        initAppConfig();
        // Forced off here, so logging always initialises in non-debug mode.
        LogUtils.isDebug = false;
        LogUtils.init(LogUtils.isDebug, new DateFileNameGenerator(), new LogMessageFormatter(), FileDirManager.getDirPath("xlog"));
        int curProcess = ProcessUtils.getCurrentProcess(this);
        LogUtils.logVerbose("JPAPP", "onCreate# curProcess=" + curProcess);

        // Processes 0 and 1 differ only in the flag passed to AppManager and Bugly. Any other
        // process skips statistics and AppManager setup.
        switch (curProcess) {
            case 0:
                initStatistics();
                AppManager.onCreate(false);
                AppManager.initBugly(false);
                break;
            case 1:
                initStatistics();
                AppManager.onCreate(true);
                AppManager.initBugly(true);
                break;
            default:
                break;
        }
        // Enabled in every process, including those where initStatistics was not called.
        CrashHandler.getInstance().setEnabled(true);

        loadApkPath = InitManager.getApkPath();
        String today = TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        sIsFirstToday = !today.equals(PreferenceUtils.getString("app_start_day"));
        PreferenceUtils.saveString("app_start_day", today);
        registerActivityLifecycleCallbacks(new ForegroundCounter());
    }

    /** Counts the started screens, for isForeground. */
    private class ForegroundCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            isForeground = true;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            isForeground = startedActivities > 0;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * 初始化数据、代码统计
     */
    private void initStatistics() {
        CrashHandler.getInstance().init(this);
    }

    private void initAppConfig() {
        // Build constants are set in code on each start.
        AppConfig.isDebug = false;
        AppConfig.versionCode = 160;
        AppConfig.versionName = "5.2.0";
        AppConfig.enableLog = true;
        AppConfig.flavor = "dealappFlavor101218";
        AppConfig.applicationId = "com.example.dealapp.ui";
        AppConfig.appPrefix = "jiu";

        ChannelInfo.channelName = "TencentMarket";
        ChannelInfo.channelCode = "101218";
    }
}
