/*
 * Application entry point for the aftersales module. In onCreate it marks plugin mode, registers
 * the shared context and crash handler, and then opens the aftersales database through a guarded
 * static init.
 */
package com.pelvolin.aftersales;

import android.app.Application;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.aftersales.common.util.db.AftersalesDbUtils;
import com.pelvolin.aftersales.statist.CrashHandler;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;

public class AftersalesApp extends Application {

    private static final String TAG = "AftersalesApp";
    /**
     * Guards init(), so the database setup runs only on the first call, whether that call comes
     * from onCreate or from elsewhere.
     */
    private static boolean init = false;
    private static boolean isPluginMode = false;

    static {
        // Never runs; only references the hotfix hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before init() so that init's log line reports plugin mode.
        isPluginMode = true;
        AppContextHolder.init(this);
        Logger.enabled = false;
        CrashHandler.getInstance().init(getApplicationContext());

        Logger.log(TAG, "onCreate isPluginMode=" + isPluginMode);
        init();
    }

    public static void init() {
        if (!init) {
            init = true;
            Logger.log(TAG, "init isPluginMode=" + isPluginMode);
            AftersalesDbUtils.initializeInstance(AppContextHolder.getContext(), "jp_aftersales.db", 15);
        }
    }

    public static boolean isPluginMode() {
        return isPluginMode;
    }
}
