/*
 * Thread that fetches an APK from a link into the InitManager APK directory as displayName.apk and
 * hands progress to sendProgressMessage, which is empty here and is overridden by subclasses to
 * reach the UI. The constructor checks the link, the SD card and the network, showing a toast for
 * each failure. run() does nothing unless all three checks passed.
 */
package com.pelvolin.ui.version;

import android.text.TextUtils;

import com.pelvolin.lib.ApiClient;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;

import java.io.File;

public class DownloadTask extends Thread {
    public static final int APK_ERROR = 500;
    protected String link, displayName;
    protected boolean isReady;


    public DownloadTask(String link, String displayName) {
        this.link = link;
        this.displayName = displayName;
        isReady = true;
        if(TextUtils.isEmpty(link)){
            JPUtils.getInstance().showShort("下载地址为空，请刷新后再试");
            isReady = false;
        }
        if(!Utils.getInstance().hasSDCard()){
            JPUtils.getInstance().showShort("未检测到SD卡，无法下载安装！");
            isReady = false;
        }
        if(!Utils.getInstance().isNetWorkAvailable()){
            JPUtils.getInstance().showShort("网络不可用，无法下载安装！");
            isReady = false;
        }
    }


    @Override
    public void run() {
        if (isReady) {
            File file = new File(InitManager.getApkPath());
            if (!file.exists()) {
                file.mkdirs();
            }

            File tempFile = new File(file, displayName + ".apk");
            // A leftover file of the same name is removed first, so the download always starts
            // from an empty file.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            ApiClient client = new ApiClient("", 60000);

            client.download(link, tempFile.getAbsolutePath(), new ApiClient.ProgressListener() {
                int progress = -1, preProgress = 0;

                @Override
                public void call(int status, int totalSize, int currentSize) {
                    if (status == 1) { // 下载中
                        // The float division avoids integer truncation: 512 of 2048 bytes gives
                        // 0.25 × 100 = 25, where int division would stay at 0 until the download
                        // completes.
                        progress = (int) (((float) currentSize / (float) totalSize) * 100);
                        // Only changed percentages are sent, so a 0% start is never reported,
                        // because preProgress begins at 0.
                        if(progress != preProgress){
                            sendProgressMessage(progress, status);
                            preProgress = progress;
                        }

                    }else if(status == 3){
                        sendProgressMessage(0, status);
                    }else{
                        // Other statuses pass the last percentage, which is still -1 if no
                        // status-1 callback came first.
                        sendProgressMessage(progress, status);
                    }
                }
            });
        }
    }

    protected void sendProgressMessage(int size, int status){

    }

}
