/*
 * Holds one shared instance that registers the local notification channel and creates notification
 * builders bound to it. On Android O and later, createChannel must run before a notification built
 * by newBuilder is posted, since both use the same channel id. On earlier versions no channel is
 * registered and builders carry none.
 */
package com.base.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.base.http.AppEngine;

public class NotificationHelper {

    private static NotificationHelper sInstance = new NotificationHelper();

    /**
     * The channel id and visible name are the same string; the id must stay stable because
     * newBuilder relies on it.
     */
    private String channelId = "本地通知";
    private String channelName = "本地通知";
    private int importance = NotificationManager.IMPORTANCE_DEFAULT;

    public static NotificationHelper getInstance() {
        return sInstance;
    }

    public void createChannel() {
        // NotificationChannel exists only from API 26, hence this version guard and the TargetApi
        // on registerChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 注册Channel
            registerChannel(channelId, channelName, importance);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void registerChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        NotificationManager mNotificationManager = (NotificationManager) AppEngine.getApplication().getSystemService(Context
                .NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(channel);
    }

    public NotificationCompat.Builder newBuilder() {
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(AppEngine.getApplication(), channelId);
        } else {
            // Below O the single-argument constructor is used, since channels do not exist there.
            mBuilder = new NotificationCompat.Builder(AppEngine.getApplication());
        }
        return mBuilder;
    }
}
