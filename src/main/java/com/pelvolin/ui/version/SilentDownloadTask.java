/*
 * Downloads an update in the background with no notification. The superclass reports states
 * through sendProgressMessage, and the handler logs the start, progress and failure states. On
 * completion it installs the update through JPVersionManager, using the stored bean.
 */
package com.pelvolin.ui.version;

import android.app.Activity;

import com.base.ib.version.bean.AppVersionBean;
import android.os.Handler;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.Logger;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.util.Utils;

/**
 * 后台下载AppTask
 */
public class SilentDownloadTask extends DownloadTask {

    private static final String TAG = "SilentDownloadTask";

    /**
     * Handed unchanged to installUpdate when the download completes.
     */
    AppVersionBean mAppVersionBean;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SilentDownloadTask(String url, String productName, AppVersionBean bean, Activity activity) {
        super(url, productName);
        this.mAppVersionBean = bean;
    }

    @Override
    protected void sendProgressMessage(int progress, int state) {
        // Handed to mHandler, so the handling runs on the Looper of the thread that created this
        // task.
        Message message = Message.obtain();
        message.what = state; // 类型
        message.arg1 = progress; // 参数
        mHandler.sendMessage(message);
    }

    /**
     * Handler处理下载状态，下载完成后安装
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Logger.d(TAG, "STATE_START:" + msg.arg1);
                    break;
                case 1:
                    Logger.d(TAG, "STATE_DOWNLOADING:" + msg.arg1);
                    break;
                case 2:
                    // State 2 installs only if the apk at getApkPath() + displayName + ".apk"
                    // passes the check; otherwise nothing is logged or done.
                    if (Utils.getInstance().vailedAPK(InitManager.getApkPath() + displayName + ".apk")) { //下载完成 安全检查
                        Logger.d(TAG, "STATE_FINISH:" + msg.arg1);
                        JPVersionManager.getInstance().installUpdate(mAppVersionBean);
                    }
                    break;
                case 3:
                    Logger.d(TAG, "STATE_FAILED:" + msg.arg1);
                    break;
            }
        }
    };
}
