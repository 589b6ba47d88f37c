/*
 * Thread that downloads an APK from link into the update manager's APK directory as
 * displayName.apk, replacing any earlier file, and passes progress to sendProgressMessage, a no-op
 * hook that subclasses override. When the constructor's checks fail, run does nothing and no
 * message is sent.
 */
package com.base.ib.version.download;

import android.text.TextUtils;

import com.base.http.DownloadHttpClient;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.version.manager.JPUpdateVersionManager;

import java.io.File;

public class DownloadTask extends Thread {
    public static final int APK_ERROR = 500;

    protected String link;
    protected String displayName;

    protected boolean isReady;

    public DownloadTask(String link, String displayName) {
        this.link = link;
        this.displayName = displayName;
        isReady = true;
        if (TextUtils.isEmpty(link)) {
            ToastUtil.showShortToast("下载地址为空，请刷新后再试");
            isReady = false;
        }

        if (!MiscUtils.isExternalStorageMounted()) {
            ToastUtil.showShortToast("未检测到SD卡，无法下载安装！");
            isReady = false;
        }

        if (!MiscUtils.isNetworkAvailable()) {
            ToastUtil.showShortToast("网络不可用，无法下载安装！");
            isReady = false;
        }
    }

    @Override
    public void run() {
        if (isReady) {
            File file = new File(JPUpdateVersionManager.getManager().getApkPath());
            if (!file.exists()) {
                file.mkdirs();
            }
            File apkfile = new File(file, displayName + ".apk");
            // Any earlier file is removed, so this task always starts from byte zero, unlike
            // ContinueDownloadTask.
            if (apkfile.exists()) {
                apkfile.delete();
            }
            int outTime = 60 * 1000;
            DownloadHttpClient downloadHttpClient = new DownloadHttpClient("", outTime);
            downloadHttpClient.download(link, apkfile.getAbsolutePath(), new DownloadHttpClient.DownloadCallback() {
                // progress starts at -1 and preProgress at 0, so a first 0% update is never sent,
                // and a state other than 1 or 3 arriving before any progress passes -1.
                int progress = -1;
                int preProgress = 0;

                // state: 1 下载中, 3 下载失败
                @Override
                public void call(int state, int count, int current) {
                    if (state == 1) {
                        // E.g. current 512 of count 1024 gives 50; only changes are forwarded,
                        // with what set to the callback state.
                        progress = (int) (((float) current / count) * 100);
                        if (progress != preProgress) {
                            sendProgressMessage(progress, state);
                            preProgress = progress;
                        }
                    } else if (state == 3) {
                        sendProgressMessage(0, state);
                    } else {
                        sendProgressMessage(progress, state);
                    }
                }
            });
        }
    }

    /**
     * Called on the download thread for every forwarded update; progress is a percent, or 0 on
     * failure.
     */
    protected void sendProgressMessage(int progress, int what) {
    }
}
