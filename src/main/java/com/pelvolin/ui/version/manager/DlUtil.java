/*
 * Drives one download split across several threads: start runs a DownloadTask that prepares
 * DlHttpTool off the main thread and then starts it, and DownloadHandler turns the tool's progress
 * messages into a running total and notification updates. fileSize, downloadedSize and
 * mLastProgress are shared with those two classes; DownloadTask sets the sizes before starting the
 * tool.
 */
package com.pelvolin.ui.version.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import cn.jiajixin.nuwa.Hack;

public class DlUtil {
    // 下载器
    DlHttpTool mDownloadHttpTool;
    DlNotifyManager mDlNotifyManager;

    int fileSize;
    int downloadedSize = 0;


    //Handler History progress
    int mLastProgress = -1;

    // 最大下载线程数
    private static final int THREAD_COUNT = 3;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new DownloadHandler(this);

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DlUtil(DlFileInfo dlfile, String filename, String debuglog, String prefixlog, Context context) {
        this.mDownloadHttpTool = new DlHttpTool(dlfile, THREAD_COUNT, prefixlog, filename, debuglog, context, mHandler);
        this.mDlNotifyManager = new DlNotifyManager();
    }

    /**
     * 开始下载
     */
    public void start() {
        new DownloadTask(this).execute();
    }

    /**
     * 判断是否正在下载
     */
    public boolean isDownLoading() {
        return mDownloadHttpTool.isDownLoading();
    }

    /**
     * 暂停下载
     */
    public void pause() {
        mDownloadHttpTool.pause();
    }

    /**
     * 删除下载
     */
    public void delete() {
        mDownloadHttpTool.delete();
    }

    /**
     * 重置下载
     */
    public void reset() {
        mDownloadHttpTool.delete();
        this.start();
    }

}
