/*
 * Reads and writes push settings and state, each with a default used when unset: the on/off flag,
 * channel switch, last shown time, recent group-id-to-title JSON, pull interval, registration flag
 * and register rate.
 */
package com.pelvolin.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the "com.pelvolin.push" preferences file. commit() writes synchronously on the
 * calling thread.
 */
public class PushPrefs {
    private static PushPrefs instance;
    private SharedPreferences prefs;

    public PushPrefs(Context mContext) {
        this.prefs = mContext.getSharedPreferences("com.pelvolin.push", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context builds the shared instance; the context passed by later calls is
     * ignored.
     */
    public static PushPrefs getInstance(Context mContext) {
        if (instance == null) {
            instance = new PushPrefs(mContext);
        }
        return instance;
    }

    public boolean isPushMsg() {
        return prefs.getBoolean("push_noti", true);
    }

    public void setIsPushed(boolean isPush) {
        prefs.edit().putBoolean("push_noti", isPush).commit();
    }

    public int getPushSwitch() {
        return prefs.getInt("push_switch", 0);
    }

    public void setPushSwitch(int push_switch) {
        prefs.edit().putInt("push_switch", push_switch).commit();
    }

    public long getLastPushTime() {
        return prefs.getLong("last_push_time", 0);
    }

    public void setLastPushTime(long push_time) {
        prefs.edit().putLong("last_push_time", push_time).commit();
    }

    public String getPushMessageKey() {
        // Defaults to "{}", so NotificationManage can always parse it as a JSON object.
        return prefs.getString("message_key", "{}");
    }

    public void setPushMessageKey(String msgKey) {
        prefs.edit().putString("message_key", msgKey).commit();
    }

    public long getPullTime() {
        return prefs.getLong("push_pull_time", 300);
    }

    /**
     * A zero or negative interval is stored as 300, e.g. setPullTime(-5) stores 300.
     */
    public void setPullTime(long push_pull_time) {
        if (push_pull_time <= 0) {
            push_pull_time = 300;
        }
        prefs.edit().putLong("push_pull_time", push_pull_time).commit();
    }

    public boolean isPushRegistered() {
        return prefs.getBoolean("push_registered", false);
    }

    public void setIsPushRegistered(boolean push_registered) {
        prefs.edit().putBoolean("push_registered", push_registered).commit();
    }

    public long getPushRegisterRate() {
        return prefs.getLong("push_register_rate", 600);
    }

    /**
     * As with the pull time, zero or negative rates fall back to the default, e.g.
     * setPushRegisterRate(0) stores 600.
     */
    public void setPushRegisterRate(long pushRegisteRate) {
        if (pushRegisteRate <= 0) {
            pushRegisteRate = 600;
        }
        prefs.edit().putLong("push_register_rate", pushRegisteRate).commit();
    }

}
