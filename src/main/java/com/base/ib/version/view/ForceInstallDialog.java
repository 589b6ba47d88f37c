package com.base.ib.version.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.base.ib.version.gui.JPVersionDialogActivity;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.base.ib.version.manager.JPVersionUtils;
import com.base.ib.view.CustomDialog;

import org.simple.eventbus.EventBus;

/**
 * A downloaded version that must be installed: install (the dialog stays until the app is
 * replaced) or leave the app. It cannot be cancelled.
 */
public class ForceInstallDialog {

    private final String fileName;
    private final Activity activity;

    /**
     * @param fileName the apk in the apk folder, without ".apk"
     */
    public ForceInstallDialog(String fileName, Activity activity) {
        this.fileName = fileName;
        this.activity = activity;
    }

    public CustomDialog show() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("新版本已下载");
        builder.setMessage("当前版本已停止使用，请安装新版本");
        builder.setCancelable(false);
        builder.setOnClickDismiss(false);
        builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JPVersionUtils.installApk(activity, fileName);
            }
        });
        builder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EventBus.getDefault().post("", JPVersionDialogActivity.EVENT_FINISH);
                JPUpdateVersionManager.getManager().forceExit();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
