package com.base.http.utils;

import android.content.Context;

/**
 * The server's login switches, read from AppConfig, where ConfigureManager stores them.
 */
public class SwitchConfig {

    private static SwitchConfig instance;

    private final Context context;

    private SwitchConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SwitchConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SwitchConfig(context);
        }
        return instance;
    }

    /** "1" when the Xiaomi login is offered. */
    public String getXiaomiLoginSwitch() {
        return AppConfig.getInstance(context).isXiaomiLoginEnabled();
    }

    /** "1" when the Huawei login is offered. */
    public String getHuaweiLoginSwitch() {
        return AppConfig.getInstance(context).isHuaweiLoginEnabled();
    }
}
