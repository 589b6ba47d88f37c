/*
 * Drives the app's self-update. A version-check result becomes an update dialog, and the APK is
 * fetched in one of two ways: through a notification download, or on a worker thread that streams
 * it to JPAPP.loadApkPath while a progress dialog is shown. That thread reports progress,
 * completion and cancellation as messages to handler. The handler updates pbar, closes
 * mCustomDialog, installs the APK and exits the app when forceUpdate is 1. initData or
 * showDownloadProgressDialog must build mCustomDialog and pbar before downFile runs.
 * isDismissUpdate carries a cancel request from the dialog to the download loop. getApkSize and
 * downApk report to a Handler the caller supplies instead.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.pelvolin.bean.JPRecommendApp;
import com.base.http.MapBean;
import com.pelvolin.download.DownloadHandler;
import com.pelvolin.download.FileDownload;
import com.pelvolin.download.NotifyAction;
import com.pelvolin.manager.ConfigureManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.sell.R;
import com.pelvolin.ui.JPAPP;
import com.base.ib.view.CustomDialog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class JPVersionCheckUtil {

    private Activity activity;
    private String apkName;
    /**
     * Set by a progress dialog's cancel button and polled by the download thread after each chunk.
     * It is volatile so the worker sees the change; down() clears it again.
     */
    private volatile boolean isDismissUpdate = false;
    /**
     * Message codes the download thread sends to handler; handleMessage switches on them, so the
     * values must stay distinct.
     */
    private final int MSG_DOWNLOAD_CANCEL = 0;
    private final int MSG_DOWNLOAD_COMPLETE = 1;
    private final int MSG_DOWNLAOD_LOADING = 2;
    private CustomDialog mCustomDialog;
    /**
     * Copied from force in initData and read later by handleMessage and update(), so it decides
     * whether the app exits after a download finishes or is cancelled.
     */
    private int forceUpdate;//强制升级1
    /**
     * Progress bar inside the current progress dialog; it stays null until that dialog is built
     * and is written only from handler.
     */
    private ProgressBar pbar;
    /**
     * Last version-check request, kept so checkVerData does not start a second one while it is
     * still running.
     */
    private AsyncTask<Void, Void, MapBean> task;

    public JPVersionCheckUtil(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    public void checkVerData(boolean isToastShow) {
        // A new request starts only when none exists or the previous one has FINISHED. A call made
        // while one is pending or running does nothing, and its isToastShow is dropped.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            task = ConfigureManager.requestVersionCheck(callBack, isToastShow);
        }
    }

    /**
     * Handles the version-check response. Only a response whose code equals "1000" is processed.
     * The casts assume these exact types, so a missing int entry fails on unboxing.
     */
    CallBack<MapBean> callBack = new CallBack<MapBean>() {
        public void callBack(MapBean response) {
            if ("1000".equals(response.getCode())) {
                boolean toast = (boolean) response.getOfType("toast");
                HashMap<String, Object> codemap = (HashMap<String, Object>) response.getOfType("data");
                int status = (int) codemap.get("status");
                // status is saved before it is tested, so the stored value reflects the latest
                // answer even when no dialog follows.
                JPApiPrefs.getInstance(activity).setVersionStatus(status);
                if (status == 1) {
                    // log,link,update// 1需要更新 0不需要更新,force 1
                    String version = (String) codemap.get("version");
                    String log = (String) codemap.get("log");
                    String link = (String) codemap.get("link");
                    int update = (int) codemap.get("update");
                    int force = (int) codemap.get("force");
                    String title = (String) codemap.get("title");
                    String left_button = (String) codemap.get("left_button");
                    String right_button = (String) codemap.get("right_button");
                    // A dialog or download is offered when update is 1, or whenever toast is true
                    // even with update 0.
                    if (update == 1 || toast) {
                        updateVersion(link, version, log, force, toast, title, left_button, right_button);
                    }
                } else if (toast) {
                    // Feedback for an up-to-date app appears only when toast is true.
                    JPUtils.getInstance().showShort("当前为最新版本", activity);
                }
            }
        }
    };

    /**
     * @param link       下载地址
     * @param force      是否强制升级 1强制
     */
    public void updateVersion(String link, String lastVersion, String log, int force, boolean toast, String title, String left_button, String right_button) {
        // Nothing happens unless link is non-empty, the activity is not finishing and the network
        // is available; the user gets no message otherwise.
        if (!TextUtils.isEmpty(link) && !activity.isFinishing() && JPUtils.getInstance().isNetWorkAvailable(activity)) {
            // Without toast, the possibly forced dialog from initData is used. With toast, force
            // is not applied and the download runs through the notification instead.
            if (!toast) {
                initData(link, lastVersion, log, force, title, left_button, right_button);
            } else if (JPUtils.getInstance().is2Or3GNet(activity)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setIcon(R.drawable.dialog_notice_icon).setTitle(title).setMessage(log)
                        .setMessageGravity(Gravity.LEFT)
                        .setNegativeButton(left_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton(right_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downNoitifaction(link);
                            }
                        });
                CustomDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            } else {
                // On any other network the download starts at once.
                downNoitifaction(link);
            }
        }
    }

    /**
     * Starts a download shown in a notification, named after the app_name resource. startDownload
     * is called before fileDownload.down, and the DownloadHandler wraps the same notifyAction so
     * download events reach that notification.
     */
    private void downNoitifaction(String link) {
        JPUtils.getInstance().showShort("更新版本中...", activity);
        FileDownload fileDownload = new FileDownload(activity);
        JPRecommendApp app = new JPRecommendApp();
        app.setDisplayname(activity.getResources().getString(R.string.app_name));
        NotifyAction notifyAction = new NotifyAction(activity, app,
                JPUtils.getInstance().getInstallIntent(app.getDisplayname()));
        notifyAction.startDownload();
        fileDownload.down(link,
                app.getDisplayname(),
                new DownloadHandler(notifyAction));
    }

    /**
     * Same notification download, but with a caller-supplied name that also names the install
     * intent. A null or empty name only shows a toast and downloads nothing.
     */
    public void downNoitifaction(String link, String appname) {
        FileDownload fileDownload = new FileDownload(activity);
        JPRecommendApp app = new JPRecommendApp();
        if (appname != null && !"".equals(appname)) {
            app.setDisplayname(appname);
            NotifyAction notifyAction = new NotifyAction(activity, app,
                    JPUtils.getInstance().getInstallIntent(app.getDisplayname()));
            notifyAction.startDownload();
            fileDownload.down(link,
                    app.getDisplayname(),
                    new DownloadHandler(notifyAction));
        } else {
            JPUtils.getInstance().showShort("appname不能为空" ,activity);
        }
    }

    /**
     * Shows the update dialog built from the server fields and stores force in forceUpdate for the
     * later handler path.
     */
    private void initData(final String link, String lastVersion,
                          String log, final int force, String title, String left_button, String right_button) {
        this.forceUpdate = force;
        if (!TextUtils.isEmpty(link) && !activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setIcon(com.ixrevia.jiukuaiyou.ui.R.drawable.update_icon);
            builder.setTitle(title).setMessage(log).setMessageGravity(Gravity.LEFT)
                    .setPositiveButton(right_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An optional update goes to the notification download; a forced one
                            // downloads in the foreground with a progress dialog.
                            if (force != 1) {
                                downNoitifaction(link);
                            } else {
                                LayoutInflater inflater = LayoutInflater.from(activity);
                                View v = inflater.inflate(com.ixrevia.jiukuaiyou.ui.R.layout.dialog_progress, null);
                                // pbar and mCustomDialog must be set before downFile, which shows
                                // mCustomDialog and whose LOADING messages write to pbar.
                                pbar = (ProgressBar) v.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.dialog_probar);
                                CustomDialog.Builder progressBuilder = new CustomDialog.Builder(activity);
                                progressBuilder.setIcon(com.ixrevia.jiukuaiyou.ui.R.drawable.update_icon);
                                progressBuilder.setTitle("正在下载");
                                progressBuilder.setView(v);
                                progressBuilder.setNegativeButton(com.ixrevia.jiukuaiyou.ui.R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling a forced download sets the flag for the
                                        // worker thread and exits the app right away.
                                        isDismissUpdate = true;
                                        JPAPP.getInstance().exit();
                                    }
                                });
                                mCustomDialog = progressBuilder.create();
                                downFile(link, JPUtils.getInstance().getAppName(activity));
                            }
                        }
                    });

            final int f = force;
            builder.setNegativeButton(left_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining a forced update exits the app; declining an optional one just
                    // closes the dialog.
                    if (f == 1) {
                        JPAPP.getInstance().exit();
                    }
                }
            });
            if (force == 1) {
                builder.setCancelable(false);
            }
            CustomDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Shows the prepared mCustomDialog and streams url into JPAPP.loadApkPath/<apkName>.apk on a
     * new thread. apkName is kept in the field because update() installs by that name after
     * COMPLETE. CANCEL is sent when there is no SD card, a null stream, a protocol or I/O failure,
     * or a user cancel.
     */
    @SuppressWarnings("deprecation")
    private void downFile(final String url, String apkName) {
        JPLog.i("", "downFile url = " + url);
        this.apkName = apkName;
        mCustomDialog.show();

        new Thread() {
            @Override
            public void run() {
                HttpClient client = getThreadSafeClient();
                HttpGet get = null;
                try {
                    if (url != null && !url.equals("")) {
                        get = new HttpGet(url);
                    }
                } catch (NullPointerException e) {
                    down(MSG_DOWNLOAD_CANCEL);
                    return;
                }
                HttpParams httpParams = client.getParams();
                // Waits up to 60 s to connect and up to 90 s between reads.
                HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
                HttpConnectionParams.setSoTimeout(httpParams, 90000);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        if (JPUtils.getInstance().hasSDCard()) {
                            File file = new File(JPAPP.loadApkPath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            File newFile = new File(JPAPP.loadApkPath, apkName + ".apk");
                            // An older file of the same name is deleted before the new APK is
                            // written.
                            if (newFile.exists()) {
                                newFile.delete();
                            }
                            fileOutputStream = new FileOutputStream(newFile);
                            byte[] buf = new byte[1024];
                            int ch = -1;
                            int count = 0;

                            while ((ch = is.read(buf)) != -1) {
                                count += ch;
                                // Percent of the Content-Length read so far: 512 of 2048 bytes
                                // gives 25. When the length is unknown (negative) or 0, progress
                                // stays 0.
                                int progress = length > 0 ? (int) ((float) count / (float) length * 100) : 0;
                                // One LOADING message per chunk of up to 1024 bytes; handler
                                // applies it on its own thread.
                                Message message = handler.obtainMessage(MSG_DOWNLAOD_LOADING);
                                message.arg1 = progress;
                                handler.sendMessage(message);
                                fileOutputStream.write(buf, 0, ch);
                                // The flag is checked after each written chunk, so a cancel stops
                                // within one chunk and leaves the partial file on disk.
                                if (isDismissUpdate == true) {
                                    down(MSG_DOWNLOAD_CANCEL);
                                    if (fileOutputStream != null) {
                                        fileOutputStream.flush();
                                        fileOutputStream.close();
                                        // Nulling the stream after close keeps closeQuietly in
                                        // finally from closing it again.
                                        fileOutputStream = null;
                                    }
                                    return;
                                }
                            }

                            if (fileOutputStream != null) {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                fileOutputStream = null;
                            }
                            // COMPLETE is sent only after the file is flushed and closed, so
                            // update() installs the whole file.
                            down(MSG_DOWNLOAD_COMPLETE);
                        } else {
                            // Without an SD card nothing is written, and CANCEL dismisses the
                            // dialog.
                            down(MSG_DOWNLOAD_CANCEL);
                        }

                    } else {
                        down(MSG_DOWNLOAD_CANCEL);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    down(MSG_DOWNLOAD_CANCEL);
                } catch (IOException e) {
                    e.printStackTrace();
                    down(MSG_DOWNLOAD_CANCEL);
                } finally {
                    closeQuietly(is);
                    closeQuietly(fileOutputStream);
                }
            }
        }.start();
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this object, which must have one. The download thread posts here so UI changes
     * happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DOWNLOAD_COMPLETE:
                    // No break: COMPLETE falls through into the CANCEL case. After the install
                    // starts, the progress dialog is cancelled and, for a forced update, exit() is
                    // reached again after update() already called it.
                    update();
                case MSG_DOWNLOAD_CANCEL:
                    if (mCustomDialog != null) {
                        mCustomDialog.cancel();
                    }
                    // For a forced update, a cancelled or failed download also exits the app.
                    if (forceUpdate == 1) {
                        JPAPP.getInstance().exit();
                    }
                    break;
                case MSG_DOWNLAOD_LOADING:
                    if (pbar != null) {
                        pbar.setProgress(msg.arg1);
                    }
                    break;
            }
        }
    };

    /**
     * Installs the APK named by apkName, which downFile set before the download began.
     */
    private void update() {// 更新完毕
        JPUtils.getInstance().installApk(activity, apkName);
        if (forceUpdate == 1) {
            JPAPP.getInstance().exit();
        }
    }

    /**
     * Clears the cancel flag so the next download does not stop at once, then posts msg to handler
     * from a new thread.
     */
    private void down(int msg) {
        isDismissUpdate = false;
        new Thread() {
            @Override
            public void run() {
                Message message = handler.obtainMessage(msg);
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Builds a fresh DefaultHttpClient with empty parameters on each call, so each download thread
     * gets its own client.
     */
    private HttpClient getThreadSafeClient() {

        HttpParams httpParams = new BasicHttpParams();
        HttpClient client = new DefaultHttpClient(httpParams);

        return client;
    }

    /**
     * Requests url on a new thread and sends the caller's handler a what 0 message whose obj is
     * the formatted Content-Length, such as "4.76MB". Any exception is swallowed, and the handler
     * then receives nothing.
     */
    @SuppressWarnings("deprecation")
    public void getApkSize(final Handler mHanlder, final String url) {
        new Thread() {
            public void run() {
                HttpClient client = getThreadSafeClient();

                HttpGet get = new HttpGet(url);
                HttpParams httpParams = client.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
                HttpConnectionParams.setSoTimeout(httpParams, 90000);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    String fileSize = formatFileSize(length);

                    Message msg = mHanlder.obtainMessage(0);
                    msg.obj = fileSize;
                    mHanlder.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Downloads url to JPAPP.loadApkPath/Pelvolin.apk on a new thread and reports to the caller's
     * handler. It sends what 1 with the percent as obj for each chunk, then what 2 with 100 after
     * the file is closed. There is no cancel check, and nothing is sent on failure or a null
     * stream.
     */
    public void downApk(Activity activity, final Handler mHandler, final String url) {
        new Thread(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                HttpClient client = getThreadSafeClient();
                HttpGet get = null;
                try {
                    if (url != null && !url.equals("")) {
                        get = new HttpGet(url);
                    }
                } catch (NullPointerException e) {
                    return;
                }
                HttpParams httpParams = client.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
                HttpConnectionParams.setSoTimeout(httpParams, 90000);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        // Only the directory creation depends on the SD card check; the file is
                        // opened either way, and an open failure ends in the IOException branch.
                        if (JPUtils.getInstance().hasSDCard()) {
                            File file = new File(JPAPP.loadApkPath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                        }
                        File newFile = new File(JPAPP.loadApkPath, "Pelvolin.apk");
                        if (newFile.exists()) {
                            newFile.delete();
                        }
                        fileOutputStream = new FileOutputStream(newFile);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;

                        while ((ch = is.read(buf)) != -1) {
                            count += ch;
                            int progress = length > 0 ? (int) ((float) count / (float) length * 100) : 0;
                            // 1: progress, 2: finished
                            sendMsg(mHandler, 1, progress);
                            fileOutputStream.write(buf, 0, ch);
                        }

                        if (fileOutputStream != null) {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            fileOutputStream = null;
                        }
                        sendMsg(mHandler, 2, 100);

                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(is);
                    closeQuietly(fileOutputStream);
                }
            }
        }).start();
    }

    /**
     * Puts progress in obj, boxed as an Integer, rather than in arg1 as downFile's messages do.
     */
    private void sendMsg(final Handler mHandler, final int flag, final int progress) {
        Message msg = mHandler.obtainMessage(flag);
        msg.obj = progress;
        mHandler.sendMessage(msg);
    }

    /**
     * Closes c if it is not null and ignores an IOException, so cleanup in finally cannot replace
     * an earlier result.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Picks the largest unit the size reaches and keeps two decimals by cutting the float's text,
     * not by rounding. For example, 1536 gives "1.5", padded to "1.5000" and cut to "1.50KB";
     * 5000000 prints as 4.7683716 MB and becomes "4.76MB". Sizes under 1024, including a negative
     * unknown length, come back as bytes, such as "-1B".
     */
    private String formatFileSize(long fileSize) {
        String fileSizeString = null;
        int sub_string = 0;
        if (fileSize >= 1073741824) {
            // The dot's index sets the cut at index plus 3. The appended "000" ensures two digits
            // exist after the dot, for example with exactly 1.0.
            sub_string = String.valueOf((float) fileSize / 1073741824).indexOf(".");
            fileSizeString = ((float) fileSize / 1073741824 + "000")
                    .substring(0, sub_string + 3) + "GB";
        } else if (fileSize >= 1048576) {
            sub_string = String.valueOf((float) fileSize / 1048576).indexOf(".");
            fileSizeString = ((float) fileSize / 1048576 + "000")
                    .substring(0, sub_string + 3) + "MB";
        } else if (fileSize >= 1024) {
            sub_string = String.valueOf((float) fileSize / 1024).indexOf(".");
            fileSizeString = ((float) fileSize / 1024 + "000").substring(0,
                    sub_string + 3) + "KB";
        } else if (fileSize < 1024) {
            fileSizeString = Long.toString(fileSize) + "B";
        }
        return fileSizeString;
    }

    /**
     * 显示下载安装对话框
     */
    public void showDownloadProgressDialog(String updateUrl, String appname) {
        // Checks run in this order and the first failure only shows a toast: empty URL, no SD
        // card, no network.
        if (TextUtils.isEmpty(updateUrl)) {
            JPUtils.getInstance().showShort("下载地址为空，请刷新后再试", activity);
        } else if (!JPUtils.getInstance().hasSDCard()) {
            JPUtils.getInstance().showShort("未检测到SD卡，无法下载安装！", activity);
        } else if (!JPUtils.getInstance().isNetWorkAvailable(activity)) {
            JPUtils.getInstance().showShort("网络不可用，无法下载安装！", activity);
        } else {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(com.ixrevia.jiukuaiyou.ui.R.layout.dialog_progress, null);
            pbar = (ProgressBar) view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.dialog_probar);
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setIcon(com.ixrevia.jiukuaiyou.ui.R.drawable.update_icon);
            builder.setTitle("正在下载");
            builder.setView(view);
            builder.setNegativeButton(com.ixrevia.jiukuaiyou.ui.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel here only stops the download. forceUpdate is left unchanged, so the
                    // handler's exit still follows any value from an earlier initData call (0 if
                    // none).
                    isDismissUpdate = true;
                }
            });
            mCustomDialog = builder.create();
            // mCustomDialog and pbar are now built, as downFile requires.
            downFile(updateUrl, appname);
        }
    }

}
