/*
 * Keeps push-notification settings in a private SharedPreferences file named
 * "com.pelvolin.ui.push". Each getter reads one key with a fixed default, and each setter writes
 * that key in the background through apply(). getInstance creates one shared object lazily, but
 * the public constructor can still build other objects over the same file. The pull interval and
 * register rate are clamped to their defaults when written, while the connection timeout is
 * clamped when read.
 */
package com.pelvolin.ui.push.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiajixin.nuwa.Hack;

public class PushPrefs {
    private SharedPreferences prefs;
    private static PushPrefs instance;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PushPrefs(Context context) {
        super();
        this.prefs = context.getSharedPreferences("com.pelvolin.ui.push", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context builds the object; every later call ignores its argument and
     * returns that same object.
     */
    public static PushPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new PushPrefs(context);
        }
        return instance;
    }

    /*
     * 接收推送开关
     */
    public boolean isPushMsg() {
        // Defaults to true, so pushes count as enabled until setIsPushed(false) has been stored.
        return prefs.getBoolean("push_noti", true);
    }

    public void setIsPushed(boolean state) {
        prefs.edit().putBoolean("push_noti", state).apply();
    }

    /*
     *接受推送channels
     */
    public String getPushChannels() {
        return prefs.getString("push_channels", "1");
    }

    public void setPushChannels(String push_channels) {
        prefs.edit().putString("push_channels", push_channels).apply();
    }

    /*
     * 上一次推送消息的时间
     */
    public long getLastPushTime() {
        // Returns 0 until a time has been stored, which callers can take as "no push yet".
        return prefs.getLong("last_push_time", 0);
    }

    public void setLastPushTime(long last_push_time) {
        prefs.edit().putLong("last_push_time", last_push_time).apply();
    }

    /*
     * 数据校验KEY
     */
    public String getPushSignKey() {
        // Defaults to an empty string when no key has been stored.
        return prefs.getString("message_sign", "");
    }

    public void setPushSignKey(String msgKey) {
        prefs.edit().putString("message_sign", msgKey).apply();
    }

    /*
     * 消息ID
     */
    public String getPushMessageKey() {
        // Defaults to the two-character text "[]" when nothing has been stored.
        return prefs.getString("message_key_array", "[]");
    }

    public void setPushMessageKey(String msgKey) {
        prefs.edit().putString("message_key_array", msgKey).apply();
    }

    /*
     *  拉取频率
     */
    public long getPullTime() {
        return prefs.getLong("push_pull_time", 5 * 60);
    }

    public void setPullTime(long sec) {
        // Zero or negative input stores the default instead: setPullTime(-3) writes 300 seconds (5
        // * 60).
        if (sec <= 0) {
            sec = 5 * 60;
        }
        prefs.edit().putLong("push_pull_time", sec).apply();
    }

    /*
     * 绑定推送成功
     */
    public boolean isPushRegistered() {
        return prefs.getBoolean("push_registered", false);
    }

    public void setIsPushRegistered(boolean state) {
        prefs.edit().putBoolean("push_registered", state).apply();
    }

    /*
     *  绑定推送频率
     */
    public long getPushRegisterRate() {
        return prefs.getLong("push_register_rate", 10 * 60);
    }

    public void setPushRegisterRate(long sec) {
        // Zero or negative input stores the default instead: setPushRegisterRate(0) writes 600
        // seconds (10 * 60).
        if (sec <= 0) {
            sec = 10 * 60;
        }
        prefs.edit().putLong("push_register_rate", sec).apply();
    }

    /*
     *  连接超时时间
     */
    public int getPushConnectionTimeout() {
        int timeout = prefs.getInt("push_connection_timeout", 8);
        // The setter stores any int, so the clamp happens here: a stored 0 or -5 is returned as 8.
        if (timeout <= 0) {
            timeout = 8;
        }
        return timeout;
    }

    public void setPushConnectionTimeout(int sec) {
        prefs.edit().putInt("push_connection_timeout", sec).apply();
    }

    /*
     * 注册推送方式
     */
    public int getPushTokenType() {
        // Returns 0 when no type has been stored.
        return prefs.getInt("push_token_type", 0);
    }

    public void setPushTokenType(int type) {
        prefs.edit().putInt("push_token_type", type).apply();
    }
}
