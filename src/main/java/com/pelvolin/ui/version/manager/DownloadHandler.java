/*
 * Runs on the Looper of the thread that built DlUtil. It turns each progress message from
 * DlHttpTool into a running total and a notification update. Once the total reaches the file size,
 * it completes the download, validates the APK and installs it.
 */
package com.pelvolin.ui.version.manager;

import android.os.Handler;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;

class DownloadHandler extends Handler {
    final DlUtil dlUtil;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    DownloadHandler(DlUtil dlUtil) {
        this.dlUtil = dlUtil;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Treated as bytes added since the previous message, since it is summed into the shared
        // total rather than stored.
        int threadCompeleteSize = msg.arg1;
        DlFileInfo fileinfo = (DlFileInfo) msg.obj;

        synchronized (this) {
            dlUtil.downloadedSize += threadCompeleteSize;
        }

        fileinfo.setCompeleteSize(dlUtil.downloadedSize);

        if (fileinfo.isPause() || (dlUtil.mLastProgress != fileinfo.getProgress())) {
            dlUtil.mLastProgress = fileinfo.getProgress();
            Logger.log("1019", "handleMessage# info=" + fileinfo.toString());
            dlUtil.mDlNotifyManager.showCustomProgressNotify(fileinfo);
            // Checked only when progress changed or the file is paused; e.g. fileSize 1000, total
            // 990 plus arg1 10 gives 1000, which completes and installs if the saved APK
            // validates.
            if (dlUtil.downloadedSize >= dlUtil.fileSize) {
                dlUtil.mDownloadHttpTool.compelete();
                dlUtil.mDlNotifyManager.cancelCustomProgressNotify(fileinfo);
                boolean vailed = Utils.getInstance().vailedAPK(InitManager.getApkPath() + fileinfo.getFilename() + ".apk");
                if (vailed) {
                    JPUtils.getInstance().installApk(AppContextHolder.getContext(), fileinfo.getFilename());
                }
            }
        }
    }
}
