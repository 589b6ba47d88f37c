/*
 * Offers to install an apk that is already in the apk folder, in a dialog that cannot be
 * cancelled. Install hands fileName to JPVersionUtils.installApk. Both buttons post EVENT_FINISH,
 * so the hosting version activity closes whichever the user picks.
 */
package com.base.ib.version.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.base.ib.version.gui.JPVersionDialogActivity;
import com.base.ib.version.manager.JPVersionUtils;
import com.base.ib.view.CustomDialog;

import org.simple.eventbus.EventBus;

/**
 * A downloaded new version is ready: install it now or later (the cancel text is given).
 */
public class InstallDialog {

    private final String fileName;
    private final Activity activity;
    /**
     * The caller chooses the negative label, and it is used exactly as given, with no fallback.
     */
    private final String cancelText;

    /**
     * @param fileName the apk in the apk folder, without ".apk"
     */
    public InstallDialog(String fileName, Activity activity, String cancelText) {
        this.fileName = fileName;
        this.activity = activity;
        this.cancelText = cancelText;
    }

    public CustomDialog show() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("新版本已下载");
        builder.setMessage("新版本安装包已下载完成，是否立即安装？");
        builder.setCancelable(false);
        builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result of installApk is not checked: EVENT_FINISH follows whether the
                // installer opened or not.
                JPVersionUtils.installApk(activity, fileName);
                EventBus.getDefault().post("", JPVersionDialogActivity.EVENT_FINISH);
            }
        });
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining only closes the host; the downloaded file is left in place.
                EventBus.getDefault().post("", JPVersionDialogActivity.EVENT_FINISH);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
