/*
 * Shows a download's progress in the status bar. The superclass reports states through
 * sendProgressMessage, which posts the state and percent to mHandler. The handler reposts one
 * notification, tagged with the product name and id 0, which buildNotification makes from the
 * shared builder. On completion it checks the saved apk and either opens the installer or shows
 * the parse-failure text, and after completion or failure it calls
 * JPVersionManager.finishDownloadApp.
 */
package com.pelvolin.ui.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.R;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;

/**
 * 通知栏显示下载进度
 */
public class NotificationDownloadTask extends DownloadTask {
    private static final String TAG = "notificationdownloadtask";

    NotificationManager notificationManager;

    /**
     * Reused for every update, so the ticker, title and icon set in the constructor persist and
     * only the text and intent change per call.
     */
    private NotificationCompat.Builder notificationBuilder;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public NotificationDownloadTask(String url, String productName) {
        super(url, productName);
        notificationManager = (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        link = url;
        // displayName serves below both as the notification tag and as the apk file name.
        displayName = productName;

        this.notificationBuilder = new NotificationCompat.Builder(AppContextHolder.getContext());
        this.notificationBuilder.setTicker("正在下载:" + productName);
        this.notificationBuilder.setContentTitle(productName);
        this.notificationBuilder.setSmallIcon(R.drawable.app_icon);
    }

    /**
     * 根据进度构建通知：0 失败，1~99 下载中，100 完成，-2 安装包解析失败
     */
    final Notification buildNotification(int progress, int flags) {

        // Other values, such as 101 or -1, match no branch and keep the previous call's text; 37
        // shows the downloading text with 37%.
        if (progress == 0) {
            notificationBuilder
                    .setContentText("下载失败:" + displayName);
        } else if (progress < 100 && progress > 0) {
            notificationBuilder
                    .setContentText("正在下载: 已完成" + progress + "%");
        } else if (progress == 100) {
            notificationBuilder.setContentText("下载完成:" + displayName);
        } else if (progress == -2) {
            notificationBuilder
                    .setContentText("安装包解析失败，请重新下载");
        }

        // flags are the notification's own (no clear, auto cancel). The intent names no component
        // and no action.
        notificationBuilder.setContentIntent(getPendingIntent(0));

        Notification notification = notificationBuilder.build();
        // OR-ed in after build so the caller chooses: the handler passes 32, FLAG_NO_CLEAR, while
        // downloading and 16, FLAG_AUTO_CANCEL, once the download ends.
        notification.flags |= flags;
        return notification;
    }

    private PendingIntent getPendingIntent(int flags) {
        Intent resultIntent = new Intent();
        int requestCode = 0;
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(AppContextHolder.getContext(), requestCode, resultIntent, flags);
        return resultPendingIntent;
    }

    @Override
    protected void sendProgressMessage(int progress, int state) {
        // Any thread may report progress; the handler then does the notification work on its own
        // Looper.
        Message message = Message.obtain();
        message.what = state; // 类型
        message.arg1 = progress; // 参数
        mHandler.sendMessage(message);
    }

    /**
     * Handler 更新通知栏
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that creates this task, so
        // that thread must have one, such as the main thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 开始：显示百分比并更新通知的UI
                case 0:
                    Logger.d(TAG, "start:" + msg.arg1);
                    notificationManager.notify(displayName, 0, buildNotification(msg.arg1, 32));
                    break;
                // 下载中：显示百分比并更新通知的UI
                case 1:
                    Logger.d(TAG, "progress:" + msg.arg1);
                    notificationManager.notify(displayName, 0, buildNotification(msg.arg1, 32));
                    break;
                // 下载完成
                case 2:
                    Logger.d(TAG, "success:" + msg.arg1);
                    // Looks at getApkPath() + displayName + ".apk", so a product named app is read
                    // from getApkPath() + "app.apk"; a failed check shows the -2 text instead of
                    // installing.
                    if (Utils.getInstance().vailedAPK(InitManager.getApkPath() + displayName + ".apk")) {
                        // 调用到系统的安装页面
                        notificationManager.notify(displayName, 0,buildNotification(msg.arg1, 16));
                        JPUtils.getInstance().installApk(AppContextHolder.getContext(), displayName);
                    } else {
                        notificationManager.notify(displayName, 0,buildNotification(-2, 16));
                    }

                    // Reached from both branches, so the manager hears of the end whether or not
                    // the apk passed the check.
                    JPVersionManager.getInstance().finishDownloadApp();
                    break;
                // 下载失败
                case 3:
                    Logger.d(TAG, "failed:" + msg.arg1);
                    // The failure text appears only when the reported progress is 0.
                    notificationManager.notify(displayName, 0, buildNotification(msg.arg1, 16));
                    JPVersionManager.getInstance().finishDownloadApp();
                    break;
            }
        }
    };
}
