package com.base.http.utils;

import android.content.Context;

/**
 * The server's switches for the settings screen, read from AppConfig.
 */
public class AppSwitch {

    private static AppSwitch instance;

    private final Context context;

    private AppSwitch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppSwitch getInstance(Context context) {
        if (instance == null) {
            instance = new AppSwitch(context);
        }
        return instance;
    }

    /** 0 hides the "rate us" entry. */
    public int getCommentSwitch() {
        return AppConfig.getInstance(context).getCommentSwitch();
    }
}
