package com.pelvolin.lib;

import android.app.Application;
import android.content.Context;

/**
 * The running Application under the name some callers use; it is AppContextHolder's.
 */
public class PelvolinApp {

    public static Application getInstance() {
        return AppContextHolder.getApplication();
    }

    public static Context getContext() {
        return AppContextHolder.getApplication();
    }
}
