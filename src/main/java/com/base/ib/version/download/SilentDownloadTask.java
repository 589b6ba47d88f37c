/*
 * Runs an APK download as a DownloadTask and turns each progress report into a Message for a
 * Handler. The Handler logs states 0 to 3, and on state 2 it asks the update manager to open the
 * install dialog for the finished file, or deletes the file when it fails the manager's install
 * check.
 */
package com.base.ib.version.download;

import android.os.Handler;
import android.os.Message;

import com.base.http.LogUtils;
import com.base.ib.version.bean.AppVersionBean;
import com.base.ib.version.manager.JPUpdateVersionManager;

public class SilentDownloadTask extends DownloadTask {
    private static final String TAG = "SilentDownloadTask";
    private AppVersionBean mAppVersionBean;
    /**
     * A Handler made with no Looper argument binds to the thread that constructs this task, so
     * handleMessage runs there rather than on the thread that calls sendProgressMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogUtils.logWarning(TAG, "STATE_START:" + msg.arg1);
                    break;
                case 1:
                    LogUtils.logWarning(TAG, "STATE_DOWNLOADING:" + msg.arg1);
                    break;
                case 2:
                    LogUtils.logWarning(TAG, "STATE_FINISH:" + msg.arg1);
                    // The file name is rebuilt from the stored bean's version, so it matches the
                    // name the manager passed to the constructor.
                    String fileName = JPUpdateVersionManager.getManager().getDownloadAppFileName(mAppVersionBean.getVersion());
                    if (JPUpdateVersionManager.getManager().canDirectlyInstallAPK(mAppVersionBean.getVersion(), fileName)) {
                        JPUpdateVersionManager.getManager().directlyInstallApkWithDialog(false, fileName);
                    } else {
                        JPUpdateVersionManager.getManager().deleteErrorFile(fileName);
                    }
                    break;
                case 3:
                    LogUtils.logWarning(TAG, "STATE_FAILED:" + msg.arg1);
                    break;
            }
        }
    };

    public SilentDownloadTask(final String url, final String name, AppVersionBean appVersionBean) {
        super(url, name);
        this.mAppVersionBean = appVersionBean;
    }

    @Override
    protected void sendProgressMessage(int progress, int state) {
        Message message = Message.obtain();
        message.what = state;
        message.arg1 = progress;
        mHandler.sendMessage(message);
    }
}
