package com.base.http;

import android.app.Application;

import com.pelvolin.util.BuildCons;

public class AppEngine {

    private static Application application;

    /**
     * Static holder for the Application passed to setApplication; getApplication returns null
     * until that call.
     */
    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppEngine.application = application;
    }

    /**
     * Asks for the process to end when the app goes to the background (the proxy settings
     * changed); the start code reads it from BuildCons.
     */
    public static void setIsNeedKillProcess(boolean isNeedKillProcess) {
        BuildCons.setIsNeedKillProcess(isNeedKillProcess);
    }


}
