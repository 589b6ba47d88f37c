/*
 * Downloads the update on a worker thread while a modal dialog shows its progress. The constructor
 * builds and shows the dialog on the calling thread. The inherited run() reports through
 * sendProgressMessage, which posts to a Handler so the view work runs on that Handler's thread
 * rather than the download thread. Status 2 validates and installs the package, and status 3
 * closes the dialog; both clear the manager's download flag and end the app.
 */
package com.pelvolin.ui.version;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.util.BuildCons;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.base.ib.view.CustomDialog;

public class CustomDialogDownloadTask extends DownloadTask {


    /**
     * 进度条
     */
    ProgressBar pbar;

    CustomDialog mCustomDialog;

    public CustomDialogDownloadTask(String link, String displayName, Activity activity) {
        super(link, displayName);
        // With no usable activity the dialog is skipped but the task can still run; pbar and
        // mCustomDialog stay null, which the handler checks for before touching them.
        if(activity == null || activity.isFinishing()){
            return ;
        }
        //加载布局
        View downloadView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.dialog_progress, null);
        pbar = (ProgressBar) downloadView.findViewById(R.id.dialog_probar);

        //显示下载dialog
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setIcon(R.drawable.update_icon);
        builder.setTitle("正在下载");

        builder.setView(downloadView);

        //设置取消按钮及其监听事件
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling ends the whole app; nothing in this listener stops the
                        // download thread itself.
                        BuildCons.setIsNeedKillProcess(true);
                        JPAPP.getInstance().exitApp();
                    }
                });
        mCustomDialog = builder.create();
        mCustomDialog.show();
    }

    @Override
    protected void sendProgressMessage(int size, int status) {
        Message message = Message.obtain();
        message.what = status;
        message.arg1 = size;
        mHandler.sendMessage(message);
    }

    /**
     * Created during field initialisation, before the constructor body runs, with the no-argument
     * Handler constructor, so it binds to the constructing thread's Looper; the task must be built
     * on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (pbar != null) {
                        pbar.setProgress(msg.arg1);
                    }
                    break;
                case 2:

                    String apkPath = InitManager.getApkPath() + displayName + ".apk";

                    if (Utils.getInstance().vailedAPK(apkPath)) {
                        JPUtils.getInstance().installApk(AppContextHolder.getContext(), Utils.getInstance().getAppName(AppContextHolder.getContext()));
                        if (mCustomDialog != null) {
                            mCustomDialog.dismiss();
                        }
                        JPAPP.getInstance().exitApp();

                    } else {
                        // On a failed check the dialog stays open and the app keeps running, but
                        // the download flag is still cleared below so a new download can be
                        // started.
                        JPUtils.getInstance().showShort("安装包解析失败，请重新下载");
                    }
                    JPVersionManager.getInstance().finishDownloadApp();
                    break;
                case 3:
                    if(mCustomDialog != null){
                        mCustomDialog.dismiss();
                    }
                    JPVersionManager.getInstance().finishDownloadApp();
                    JPAPP.getInstance().exitApp();
                    break;
            }
        }
    };


}
