/*
 * Shows a modal progress dialog for a DownloadTask and updates it from progress messages posted by
 * the download thread. On completion it starts installing the APK named by displayName, and on
 * completion or failure it closes the dialog and forces the update manager to exit.
 */
package com.base.ib.version.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.base.http.AppEngine;
import com.base.http.utils.MiscUtils;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.base.ib.version.manager.JPVersionUtils;
import com.base.ib.view.CustomDialog;
import com.pelvolin.res.AppResources;

public class CustomDialogDownloadTask extends DownloadTask {

    private ProgressBar pbar;

    private CustomDialog mCustomDialog;

    public CustomDialogDownloadTask(String link, String displayName, Activity activity) {
        super(link, displayName);
        // Without a live activity no dialog is built, leaving pbar and mCustomDialog null; the
        // handler checks both before use.
        if (null != activity && !activity.isFinishing()) {
            View dialogView = LayoutInflater.from(AppEngine.getApplication()).inflate(AppResources.layout.dialog_progress, null);
            pbar = (ProgressBar) dialogView.findViewById(AppResources.id.dialog_probar);


            CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
            customBuilder.setIcon(AppResources.drawable.update_icon);
            customBuilder.setTitle("正在下载");
            customBuilder.setView(dialogView);
            customBuilder.setNegativeButton(AppResources.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel delegates to the update manager's exit.
                    JPUpdateVersionManager.getManager().exit();
                }
            });
            mCustomDialog = customBuilder.create();
            mCustomDialog.show();
        }
    }

    /**
     * Called on the download thread; the message hands progress to mHandler so UI changes happen
     * on the handler's thread.
     */
    @Override
    protected void sendProgressMessage(int progress, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = progress;
        mHandler.sendMessage(msg);
    }

    /**
     * Created by the field initializer during construction, so the no-argument Handler binds to
     * the constructing thread's Looper, which must exist.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (null != pbar) {
                        pbar.setProgress(msg.arg1);
                    }
                    break;
                case 2:
                    // Install is started before the dialog closes and the manager force-exits.
                    JPVersionUtils.installApk(AppEngine.getApplication(), displayName);
                    if (null != mCustomDialog) {
                        mCustomDialog.dismiss();
                    }
                    JPUpdateVersionManager.getManager().forceExit();
                    break;
                case 3:
                    if (null != mCustomDialog) {
                        mCustomDialog.dismiss();
                    }
                    JPUpdateVersionManager.getManager().forceExit();
                    break;
                default:
                    break;
            }

        }

    };
}
