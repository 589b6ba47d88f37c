package com.base.http.utils;

import android.content.Context;

/**
 * The server's settings for the settings screen, read from AppConfig, where ConfigureManager stores
 * them.
 */
public class ServerConfig {

    private static ServerConfig instance;

    private final Context context;

    private ServerConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ServerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ServerConfig(context);
        }
        return instance;
    }

    private AppConfig config() {
        return AppConfig.getInstance(context);
    }

    /** 1 when the server lets this user switch between the official and the new pages. */
    public int getTesterLevel() {
        return config().isOpenTagEnabled() ? 1 : 0;
    }

    /** Whether the user chose the official version (the open-tag choice). */
    public boolean isOfficialVersionEnabled() {
        return config().isOpenTag();
    }

    /** 0 hides the "rate us" entry. */
    public int getCommentFlag() {
        return config().getCommentSwitch();
    }

    /** 0 when log upload is off. */
    public int getUploadLogFlag() {
        return config().getUploadLogSwitch();
    }

    /** 0 when the manual log upload entry is hidden. */
    public int getUploadLogLevel() {
        return config().getUploadLogShowSwitch();
    }

    /** The user whose logs go up: the logged-in user, empty when none is. */
    public String getUploadLogUid() {
        return config().isLogin() ? config().getUserId() : "";
    }
}
