/*
 * Downloads an APK on its own thread, appending to any partial file through an HTTP Range request,
 * and reports progress by sending the shared FileInfo to the given Handler. The status codes
 * written into FileInfo drive the receiver: 1 downloading, 2 complete, 3 failed, and 4 paused,
 * which another thread sets to stop the loop. Preconditions are checked once in the constructor;
 * if any failed, run only reports status 3.
 */
package com.base.ib.version.download;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.version.bean.FileInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ContinueDownloadTask extends Thread {
    private final static String TAG = "continuedownloadtask";

    private final static int TIME_OUT = 60 * 1000;
    /**
     * 默认缓冲区大小
     */
    private static final int BUFFER_SIZE = 1024 * 10;
    private boolean isReady;
    private FileInfo fileInfo;
    private Handler mHandler;
    private boolean needExitThread;

    /**
     * All three checks run even after one fails, so several toasts can show; isReady only records
     * whether any of them failed.
     */
    public ContinueDownloadTask(FileInfo file, Handler mHandler) {
        this.fileInfo = file;
        this.mHandler = mHandler;
        isReady = true;
        if (TextUtils.isEmpty(file.getLink())) {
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

    private void sendFileInfoMessage(FileInfo fileInfo) {
        Message msg = Message.obtain();
        msg.obj = fileInfo;
        mHandler.sendMessage(msg);
    }

    public void setNeedExitThread(boolean needExitThread) {
        this.needExitThread = needExitThread;
    }

    @Override
    public void run() {
        if (!isReady) {
            LogUtils.logDebug(TAG, "isReady false");
            // 3: 下载失败
            fileInfo.setStatus(3);
            sendFileInfoMessage(fileInfo);
            return;
        }
        String fileName = fileInfo.getFilePath() + File.separator + fileInfo.getFileName() + ".apk";
        RandomAccessFile raf = null;
        HttpURLConnection conn = null;
        try {
            // Mode rwd writes content synchronously to disk and creates the file if absent;
            // seeking to its length makes writes append after the bytes already saved.
            raf = new RandomAccessFile(fileName, "rwd");
            LogUtils.logWarning(TAG, "filelength:" + raf.length());
            raf.seek(raf.length());
            URL url = new URL(fileInfo.getLink());
            conn = (HttpURLConnection) url.openConnection();
            // 从已下载的长度处继续下载
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Range", "bytes=" + raf.length() + "-");
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.connect();
            // A 200 instead of 206 means the server ignored the Range header and is sending the
            // whole file, so the partial data is discarded.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && raf.length() > 0) {
                // 服务器未支持断点续传，返回完整内容，从头重新写入
                raf.setLength(0);
                raf.seek(0);
            }
            LogUtils.logWarning(TAG, "contentLength:" + conn.getContentLength());
            long currentLength = raf.length();
            // Total size is the bytes on disk plus the bytes still to come, e.g. 4000 saved and a
            // 6000-byte 206 body give 10000.
            long length = currentLength + conn.getContentLength();
            fileInfo.setContentLength(length);

            BufferedInputStream bis = new BufferedInputStream(
                    conn.getInputStream());
            int len;

            int percent, currPercent;
            currPercent = fileInfo.getProgress();

            byte[] buffer = new byte[BUFFER_SIZE];
            long totalSize = raf.length();

            // Each chunk is written before the pause check, so a paused download keeps every byte
            // read and the next task resumes from there.
            while (!needExitThread && (len = bis.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
                // 4: 已暂停
                if (fileInfo.getStatus() == 4) {
                    sendFileInfoMessage(fileInfo);
                    break;
                }
                totalSize += len;
                // E.g. totalSize 2500 of length 10000 gives 25; a message is sent only when this
                // whole percent changes, one per percent step.
                percent = (int) ((totalSize / (float) length) * 100);

                if (percent != currPercent) {
                    currPercent = percent;
                    fileInfo.setCurrentFileLength(totalSize);

                    // 2: 下载完成, 1: 下载中
                    if (percent == 100) {
                        fileInfo.setStatus(2);
                    } else {
                        fileInfo.setStatus(1);
                    }
                    fileInfo.setProgress(percent);
                    sendFileInfoMessage(fileInfo);
                }
            }
        } catch (IOException ex) {
            // Network and file errors are reported as status 3; other exceptions below are only
            // logged and send no message.
            LogUtils.logDebug(TAG, ex.getMessage());
            fileInfo.setStatus(3);
            sendFileInfoMessage(fileInfo);
        } catch (Exception ex) {
            LogUtils.logDebug(TAG, ex.getMessage());
        } finally {
            // Runs on every exit path, including pause and needExitThread stops, releasing the
            // connection and the file handle.
            if (conn != null) {
                conn.disconnect();
            }

            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
