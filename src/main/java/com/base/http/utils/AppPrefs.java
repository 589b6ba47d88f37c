package com.base.http.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device, user and share settings gathered from where they are kept: DeviceInfo, UserPrefs and
 * AppConfig.
 */
public class AppPrefs {

    private static AppPrefs instance;

    private final Context context;

    private AppPrefs(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    /**
     * 1 on a tablet (a large or bigger screen), else 0.
     */
    public int getDeviceType() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }

    public String getAndroidId() {
        return DeviceInfo.getInstance().getAndroidId();
    }

    public boolean isLoggedIn() {
        return UserPrefs.getInstance(context).isLoggedIn();
    }

    /** The share platforms the server allows, as it sent them. */
    public String getSharePlatforms() {
        return AppConfig.getInstance(context).getSharePlatforms();
    }
}
