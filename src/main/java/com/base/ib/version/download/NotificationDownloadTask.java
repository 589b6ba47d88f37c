/*
 * Runs a DownloadTask while mirroring its state in a system notification tagged with displayName.
 * Progress messages from the download thread go through mHandler, which records the last state,
 * rebuilds the notification text from the percent, and starts installing the APK when the download
 * succeeds.
 */
package com.base.ib.version.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.notification.NotificationHelper;
import com.base.ib.version.manager.JPVersionUtils;
import com.pelvolin.res.AppResources;

public class NotificationDownloadTask extends DownloadTask {
    private final static String TAG = "notificationdownloadtask";

    /**
     * Last message what seen by the handler: 0 start, 1 progress, 2 success, 3 failure; written on
     * the handler's thread.
     */
    public int mDownloadStatus;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    public NotificationDownloadTask(String link, String displayName) {
        super(link, displayName);
        this.link = link;
        this.displayName = displayName;
        notificationManager = (NotificationManager) AppEngine.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = NotificationHelper.getInstance().newBuilder();
        notificationBuilder.setTicker("正在下载:" + displayName);
        notificationBuilder.setContentTitle(displayName);
        notificationBuilder.setSmallIcon(AppResources.drawable.app_icon);
    }

    /**
     * Text is chosen from percent alone: 0 reads as failure, which is what DownloadTask sends on
     * state 3, 1 to 99 as progress, 100 as done and -2 as a parse error; any other value, such as
     * -1, keeps the previous text.
     */
    private Notification buildNotification(int percent, int flags) {
        if (percent == 0) {
            notificationBuilder.setContentText("下载失败:" + displayName);
        } else if (percent < 100 && percent > 0) {
            notificationBuilder.setContentText("正在下载: 已完成" + percent + "%");
        } else if (percent == 100) {
            notificationBuilder.setContentText("下载完成:" + displayName);
        } else if (percent == -2) {
            notificationBuilder.setContentText("安装包解析失败，请重新下载");
        }

        notificationBuilder.setContentIntent(getPendingIntent(0));
        Notification notification = notificationBuilder.build();
        // Extra flags are ORed into the built notification: FLAG_NO_CLEAR keeps start and progress
        // entries from being swiped away, FLAG_AUTO_CANCEL lets done or failed ones go on tap.
        notification.flags |= flags;
        return notification;
    }

    private PendingIntent getPendingIntent(int flag) {
        Intent intent = new Intent();
        return PendingIntent.getActivity(AppEngine.getApplication(), 0, intent, flag);
    }

    /**
     * Runs on the download thread; posting keeps the notification work on mHandler's thread.
     */
    @Override
    protected void sendProgressMessage(int progress, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = progress;
        mHandler.sendMessage(msg);
    }

    /**
     * The field initializer runs during construction, so this Handler binds to the constructing
     * thread's Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            mDownloadStatus = msg.what;
            switch (msg.what) {
                case 0:
                    LogUtils.logWarning(TAG, "start:" + msg.arg1);
                    // The same tag and id 0 are used for every state, so each update replaces one
                    // notification.
                    notificationManager.notify(displayName, 0, buildNotification(msg.arg1, Notification.FLAG_NO_CLEAR));
                    break;
                case 1:
                    LogUtils.logWarning(TAG, "progress:" + msg.arg1);
                    notificationManager.notify(displayName, 0, buildNotification(msg.arg1, Notification.FLAG_NO_CLEAR));
                    break;
                case 2:
                    LogUtils.logWarning(TAG, "success:" + msg.arg1);
                    notificationManager.notify(displayName, 0, buildNotification(msg.arg1, Notification.FLAG_AUTO_CANCEL));
                    JPVersionUtils.installApk(AppEngine.getApplication(), displayName);
                    break;
                case 3:
                    LogUtils.logWarning(TAG, "failed:" + msg.arg1);
                    notificationManager.notify(displayName, 0, buildNotification(msg.arg1, Notification.FLAG_AUTO_CANCEL));
                    break;
                default:
                    break;
            }
        }

    };
}
