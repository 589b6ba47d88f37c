/*
 * Shows an update the user may skip, in a dialog that cannot be cancelled, using the texts shared
 * with ForceUpdateDialog. Update hands the bean's link and version to the manager's download with
 * notification, shows a short toast and posts EVENT_FINISH. Later only posts EVENT_FINISH. Both
 * buttons close the host, so the dialog never waits on the download.
 */
package com.base.ib.version.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.base.http.utils.ToastUtil;
import com.base.ib.version.bean.AppVersionBean;
import com.base.ib.version.gui.JPVersionDialogActivity;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.base.ib.view.CustomDialog;

import org.simple.eventbus.EventBus;

/**
 * A new version that may be skipped: update starts the download with a progress notification,
 * later closes the dialog.
 */
public class UpdateDialog {

    private final AppVersionBean appVersionBean;
    private final Activity activity;

    public UpdateDialog(AppVersionBean appVersionBean, Activity activity) {
        this.appVersionBean = appVersionBean;
        this.activity = activity;
    }

    public CustomDialog show() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(ForceUpdateDialog.VersionDialogTexts.title(appVersionBean));
        builder.setMessage(ForceUpdateDialog.VersionDialogTexts.log(appVersionBean));
        builder.setCancelable(false);
        builder.setPositiveButton(ForceUpdateDialog.VersionDialogTexts.or(appVersionBean.getRight_button(), "立即更新"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No progress is shown here, unlike ForceDownloadDialog; only the link and version
                // are passed, and the manager takes it from there.
                JPUpdateVersionManager.getManager().brokenAndContinueDownloadWithNotification(
                        appVersionBean.getLink(), appVersionBean.getVersion());
                ToastUtil.showShortToast("正在为你下载新版本");
                EventBus.getDefault().post("", JPVersionDialogActivity.EVENT_FINISH);
            }
        });
        // The default label for an optional update differs from the exit label in
        // ForceUpdateDialog, while the bean's left_button text still wins when present.
        builder.setNegativeButton(ForceUpdateDialog.VersionDialogTexts.or(appVersionBean.getLeft_button(), "以后再说"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post("", JPVersionDialogActivity.EVENT_FINISH);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
