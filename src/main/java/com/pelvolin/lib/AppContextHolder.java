package com.pelvolin.lib;

import android.app.Application;
import android.content.Context;

import com.base.http.AppEngine;

/**
 * Holds the running Application for the modules' code. A module's own Application hands itself in
 * with init; otherwise the Application that AppEngine holds is used.
 */
public class AppContextHolder {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application != null ? application : AppEngine.getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Context getAppContext() {
        return getApplication();
    }

    public static Context get() {
        return getApplication();
    }
}
