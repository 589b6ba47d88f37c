/*
 * Push-notification settings kept in a private SharedPreferences file. Each getter supplies a
 * default for a key that was never written: push enabled, channels "1", message key array "[]",
 * pull interval 300, connection timeout 8, token type 0, not registered. Two setters replace
 * non-positive values with a default before storing them. The timeout getter applies the same kind
 * of guard when it reads.
 */
package com.base.http.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push settings kept in the private SharedPreferences file com.pelvolin.ui.push. All writes use
 * apply(), so they reach disk asynchronously.
 */
public class PushPrefs {

    private static PushPrefs instance;
    private SharedPreferences prefs;

    public PushPrefs(final Context c) {
        prefs = c.getSharedPreferences("com.pelvolin.ui.push", Context.MODE_PRIVATE);
    }

    /**
     * Only the context from the first call is used. Later calls return that same instance and
     * ignore their argument.
     */
    public static PushPrefs getInstance(final Context c) {
        if (instance == null) {
            instance = new PushPrefs(c);
        }
        return instance;
    }

    public boolean isPushEnabled() {
        return prefs.getBoolean("push_noti", true);
    }

    public void setPushEnabled(final boolean enabled) {
        prefs.edit().putBoolean("push_noti", enabled).apply();
    }

    public String getPushChannels() {
        return prefs.getString("push_channels", "1");
    }

    public void setPushChannels(String channels) {
        prefs.edit().putString("push_channels", channels).apply();
    }

    public long getLastPushTime() {
        return prefs.getLong("last_push_time", 0L);
    }

    public void setLastPushTime(long lastPushTime) {

        prefs.edit().putLong("last_push_time", lastPushTime).apply();

    }

    public String getMessageSign() {
        return prefs.getString("message_sign", "");
    }

    public void setMessageSign(String messageSign) {
        prefs.edit().putString("message_sign", messageSign).apply();
    }

    public String getMessageKeyArray() {
        return prefs.getString("message_key_array", "[]");
    }

    public void setMessageKeyArray(String messageKeyArray) {
        prefs.edit().putString("message_key_array", messageKeyArray).apply();
    }

    public long getPushPullTime() {
        return prefs.getLong("push_pull_time", 300L);
    }

    public void setPushPullTime(long time) {
        // A zero or negative interval is stored as 300. For example, passing -5 stores 300, so a
        // value written through this setter is always positive.
        time = time > 0L ? time : 300L;
        prefs.edit().putLong("push_pull_time", time).apply();
    }

    public boolean isPushRegistered() {
        return prefs.getBoolean("push_registered", false);
    }

    public void setPushRegistered(final boolean registerd) {
        prefs.edit().putBoolean("push_registered", registerd).apply();
    }

    public void setPushRegisterRate(long time) {
        // The same guard is used here with 600 as the replacement, so 0 is stored as 600.
        time = time > 0L ? time : 600L;
        prefs.edit().putLong("push_register_rate", time).apply();
    }

    public int getConnectionTimeout() {
        final int timeout = prefs.getInt("push_connection_timeout", 8);
        // setConnectionTimeout stores its argument unchecked, so the guard is applied on read
        // instead: a stored 0 or -3 comes back as 8.
        if (timeout <= 0) {
            return 8;
        }
        return timeout;
    }

    public void setConnectionTimeout(final int connectionTimeout) {
        prefs.edit().putInt("push_connection_timeout", connectionTimeout).apply();
    }

    public int getPushTokenType() {
        return prefs.getInt("push_token_type", 0);
    }

    public void setPushTokenType(final int tokenType) {
        prefs.edit().putInt("push_token_type", tokenType).apply();
    }
}
