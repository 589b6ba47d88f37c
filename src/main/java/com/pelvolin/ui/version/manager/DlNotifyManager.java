/*
 * Posts and cancels a custom progress notification for each downloaded file, tagged with its
 * filename and id 0 so each update replaces the last. The notification manager and builder are
 * made lazily and then reused. Each call lays out a fresh RemoteViews with the percent, the time,
 * a progress bar and a start/pause button. That button sends ACTION_RESUME_STOP with the file info
 * to DlService, which pauses or resumes the download.
 */
package com.pelvolin.ui.version.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.R;
import com.pelvolin.util.TimeUtil;

public class DlNotifyManager {
    private NotificationManager mNotificationManager;
    /**
     * Built once, so its when time stays at the first creation and later notifications share its
     * settings.
     */
    private NotificationCompat.Builder mBuilder;
    private Context mContext;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DlNotifyManager() {
        mContext = AppContextHolder.getContext();
    }

    private NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    private NotificationCompat.Builder getBuilder() {
        if (mBuilder == null) {
            mBuilder = createNotificationBuilder();
        }
        return mBuilder;
    }

    private NotificationCompat.Builder createNotificationBuilder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.app_icon);

        return builder;
    }

    private PendingIntent getPendingIntent(int flags) {
        Intent resultIntent = new Intent();
        int requestCode = 0;
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(mContext, requestCode, resultIntent, flags);
        return resultPendingIntent;
    }

    public void showCustomProgressNotify(DlFileInfo info) {
        // 获取到builder对象进行相关配置
        mBuilder = getBuilder();
        // 布局
        RemoteViews views = new RemoteViews(mContext.getPackageName(),
                R.layout.push_notify_progress_view);
        int rate = info.getProgress();
        String description = "已下载"+ rate + "%";
        mBuilder.setContentIntent(getPendingIntent(0));


        views.setImageViewResource(R.id.push_notify_image, R.drawable.app_icon);
        views.setTextViewText(R.id.push_notify_rate, description);
        views.setTextViewText(R.id.push_notify_time, TimeUtil.getInstance().getTimeStr3(System.currentTimeMillis()));
        // The label follows info.isPause(): a paused entry shows 开始, otherwise 暂停.
        views.setTextViewText(R.id.push_notify_btn, info.isPause() ? "开始" : "暂停");
        // Max 100 and determinate, so rate fills the bar directly; 25 fills a quarter.
        views.setProgressBar(R.id.push_notify_progressbar, 100, rate, false);

        Intent intent = new Intent(mContext, DlService.class);// 启动service的意图
        intent.setAction(DlService.ACTION_RESUME_STOP);
        intent.putExtra("fileinfo", info);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent for every file,
        // and each call replaces its extra with this info.
        PendingIntent pi = PendingIntent.getService(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.push_notify_btn, pi);
        Notification notification=mBuilder.build();
        // The notification auto-cancels once the rate reaches 100 and cannot be cleared below it.
        notification.flags |= rate >= 100 ? Notification.FLAG_AUTO_CANCEL : Notification.FLAG_NO_CLEAR;
        // Set after build, so this layout replaces the builder's standard content.
        notification.contentView = views;
        getNotificationManager().notify(info.getFilename(),0, notification);
    }
    public void cancelCustomProgressNotify(DlFileInfo info) {
        // Uses the same filename tag and id 0 as the post, so only that file's notification is
        // removed.
        getNotificationManager()
                .cancel(info.getFilename(),0);
    }
    public void cancelAllNotify() {
        Logger.log("1019","cancelAllNotify");
        // Removes every notification this app has posted, not only the download ones.
        getNotificationManager().cancelAll();
    }
}
