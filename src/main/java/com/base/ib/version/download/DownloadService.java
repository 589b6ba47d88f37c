/*
 * Started service that drives a resumable APK download and reflects it in a notification whose
 * button sends the current FileInfo back to this service. onStartCommand either starts or resumes
 * a download from the launching intent, or, for notification clicks, toggles pause, resumes, or
 * restarts after an error. mFileInfo is the one FileInfo shared with the running
 * ContinueDownloadTask thread: the service flips its status to 4 to pause, and the task posts it
 * to NotificationHandler after each progress change. Status values are 0 waiting, 1 downloading, 2
 * complete, 3 failed, 4 paused.
 */
package com.base.ib.version.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.notification.NotificationHelper;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.ib.version.bean.FileInfo;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.pelvolin.res.AppResources;

import java.io.File;

public class DownloadService extends Service {
    private final static String TAG = "downloadservice";

    private final static String ACTION_NOTIFICATION_CLICK = "action.notification.click";


    /**
     * Built when the service is instantiated on the main thread, so notification work runs there.
     */
    private NotificationHandler mHandler = new NotificationHandler();
    /**
     * Kept across start commands; null only until the first intent is handled.
     */
    private FileInfo mFileInfo;
    private ContinueDownloadTask mDownloadTask;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logWarning(TAG, TAG + " 启动");
    }

    // 状态: 0 等待, 1 下载中, 2 下载完成, 3 下载失败, 4 已暂停
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (null != intent && ACTION_NOTIFICATION_CLICK.equals(intent.getAction())) {
            // tempFileInfo is the FileInfo stored in the notification's click intent, so its
            // status names the button the user pressed; it is a separate object from mFileInfo.
            FileInfo tempFileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
            // In a fresh service instance the clicked FileInfo becomes the working one.
            if (null == mFileInfo) {
                mFileInfo = tempFileInfo;
            }
            if (tempFileInfo.getStatus() == 4) {
                LogUtils.logWarning(TAG, "回复下载");
                mFileInfo.setStatus(1);
                downloadFile();
            } else if (tempFileInfo.getStatus() == 1) {
                // Pausing only sets status 4 on the shared object; the running task sees it after
                // its next chunk write, posts the paused state and ends.
                LogUtils.logWarning(TAG, "暂停下载");
                mFileInfo.setStatus(4);
            } else if (tempFileInfo.getStatus() == 3) {
                LogUtils.logWarning(TAG, "下载错误，重新下载");
                // A failed download restarts from zero: a fresh FileInfo with status 0 and the
                // partial file removed before the new task starts.
                resetFileInfo(tempFileInfo);
                deleteErrorFile();
                downloadFile();
            }
        } else {
            // Ordinary starts fill mFileInfo from the intent extras only once, so a repeated start
            // with a different link keeps the first download.
            initFileInfo(intent);

            if (mFileInfo.getStatus() == 0) {
                LogUtils.logWarning(TAG, "下载 开始");
                downloadFile();
            } else if (mFileInfo.getStatus() == 4) {
                LogUtils.logWarning(TAG, "回复下载");
                mFileInfo.setStatus(1);
                downloadFile();
            } else if (mFileInfo.getStatus() == 1) {
                // A second start while downloading changes nothing besides a toast.
                LogUtils.logWarning(TAG, "暂停下载");
                ToastUtil.showShortToast("正在下载中");
            } else {
                LogUtils.logWarning(TAG, "下载完成");
                // Statuses 2 and 3 land here, and no new task is started.
                mDownloadTask = null;
            }
        }

        // If the process is killed, the system recreates the service and redelivers this intent.
        return Service.START_REDELIVER_INTENT;
    }

    private void deleteErrorFile() {
        // Same path ContinueDownloadTask writes to, so the next task opens an empty file.
        File file = new File(mFileInfo.getFilePath(), mFileInfo.getFileName() + ".apk");
        if (file.exists()) {
            file.delete();
        }
    }

    private void downloadFile() {
        // A new thread is made per call; a resume reuses mFileInfo, so the task continues from the
        // file's current length and stored progress.
        mDownloadTask = new ContinueDownloadTask(mFileInfo, mHandler);
        mDownloadTask.start();
    }

    private void initFileInfo(Intent intent) {
        if (null == mFileInfo) {
            mFileInfo = new FileInfo();
            mFileInfo.setFileName(intent.getStringExtra("fileName"));
            mFileInfo.setFilePath(intent.getStringExtra("filePath"));
            mFileInfo.setLink(intent.getStringExtra("link"));
            mFileInfo.setVersion(intent.getStringExtra("version"));
            mFileInfo.setStatus(0);
        }
    }

    private void resetFileInfo(FileInfo tempFileInfo) {
        // A new object drops the old progress, lengths and status, keeping only link, name, path
        // and version.
        mFileInfo = new FileInfo();
        mFileInfo.setLink(tempFileInfo.getLink());
        mFileInfo.setFileName(tempFileInfo.getFileName());
        mFileInfo.setFilePath(tempFileInfo.getFilePath());
        mFileInfo.setVersion(tempFileInfo.getVersion());
        mFileInfo.setStatus(0);
    }

    /**
     * Static so it holds no service reference; it reuses one RemoteViews layout and one builder
     * for every update.
     */
    private static class NotificationHandler extends Handler {

        private RemoteViews mNotifyView;
        private NotificationManager notificationManager;
        private NotificationCompat.Builder notificationBuilder;

        public NotificationHandler() {
            notificationManager = (NotificationManager) AppEngine.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = NotificationHelper.getInstance().newBuilder();
            notificationBuilder.setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT).setSmallIcon(AppResources.drawable.app_icon);
            initNotifyView();
        }

        private void initNotifyView() {
            mNotifyView = new RemoteViews(AppEngine.getApplication().getPackageName(), AppResources.layout.push_notify_progress_view);   //创建自定义通知样式
            mNotifyView.setImageViewResource(AppResources.id.push_notify_image, AppResources.drawable.app_icon);
        }

        private PendingIntent getPendingIntent(int flag) {
            Intent intent = new Intent();
            return PendingIntent.getActivity(AppEngine.getApplication(), 0, intent, flag);
        }

        /**
         * notifyId is the file name and the id is always 0, so each call replaces the same
         * notification instead of adding one.
         */
        private void notify(String notifyId, String message, int process, String btnText, int flag, PendingIntent btnPendingIntent) {
            mNotifyView.setTextViewText(AppResources.id.push_notify_rate, message);
            mNotifyView.setTextViewText(AppResources.id.push_notify_time, TimeUtil.formatHourMinute(System.currentTimeMillis()));
            mNotifyView.setTextViewText(AppResources.id.push_notify_btn, btnText);
            mNotifyView.setProgressBar(AppResources.id.push_notify_progressbar, 100, process, false);
            mNotifyView.setOnClickPendingIntent(AppResources.id.push_notify_btn, btnPendingIntent);
            notificationBuilder.setContentIntent(getPendingIntent(flag));
            Notification mNotification = notificationBuilder.build();
            mNotification.contentView = mNotifyView;
            notificationManager.notify(notifyId, 0, mNotification);
        }

        /**
         * Request code 0 with FLAG_UPDATE_CURRENT makes the existing PendingIntent carry the
         * newest FileInfo extra, so a click sends the status shown at that moment.
         */
        private PendingIntent getClickPendingIntent(FileInfo fileInfo) {
            Intent intent = new Intent(AppEngine.getApplication(), DownloadService.class);
            intent.setAction(ACTION_NOTIFICATION_CLICK);
            intent.putExtra("fileInfo", fileInfo);
            return PendingIntent.getService(AppEngine.getApplication(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        @Override
        public void handleMessage(Message msg) {

            FileInfo fileInfo = (FileInfo) msg.obj;
            switch (fileInfo.getStatus()) {
                case 1:
                    notify(fileInfo.getFileName(), "已下载" + fileInfo.getProgress() + "%", fileInfo.getProgress(), "暂停", Notification.FLAG_NO_CLEAR, getClickPendingIntent(fileInfo));
                    break;
                case 2:
                    notify(fileInfo.getFileName(), "下载完成", fileInfo.getProgress(), "完成", Notification.FLAG_AUTO_CANCEL, getClickPendingIntent(fileInfo));
                    // The completed notification is cancelled right after posting; then the APK is
                    // installed with a dialog, or deleted when canDirectlyInstallAPK rejects it
                    // for this version.
                    notificationManager.cancel(fileInfo.getFileName(), 0);
                    if (JPUpdateVersionManager.getManager().canDirectlyInstallAPK(fileInfo.getVersion(), fileInfo.getFileName())) {
                        JPUpdateVersionManager.getManager().directlyInstallApkWithDialog(false, fileInfo.getFileName());
                    } else {
                        JPUpdateVersionManager.getManager().deleteErrorFile(fileInfo.getFileName());
                    }
                    break;
                case 3:
                    notify(fileInfo.getFileName(), "下载失败", fileInfo.getProgress(), "重新下载", Notification.FLAG_AUTO_CANCEL, getClickPendingIntent(fileInfo));
                    break;
                case 4:
                    notify(fileInfo.getFileName(), "已下载" + fileInfo.getProgress() + "%", fileInfo.getProgress(), "开始", Notification.FLAG_NO_CLEAR, getClickPendingIntent(fileInfo));
                    break;
                default:
                    break;
            }
        }
    }


}
