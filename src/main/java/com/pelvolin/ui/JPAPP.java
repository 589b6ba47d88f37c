package com.pelvolin.ui;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.ib.config.AppConfig;
import com.base.ib.statist.CrashHandler;
import com.base.http.utils.ChannelInfo;
import com.base.http.utils.DateFileNameGenerator;
import com.base.http.utils.FileDirManager;
import com.base.http.utils.LogMessageFormatter;
import com.base.http.utils.ProcessUtils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.pelvolin.rn.develop.DevelopReactNativeHost;
import com.pelvolin.ui.start.manager.AppManager;

public class JPAPP extends MultiDexApplication implements ReactApplication {
  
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
