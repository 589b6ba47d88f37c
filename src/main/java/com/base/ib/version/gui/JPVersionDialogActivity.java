/*
 * Hosts the update and install dialogs in a short-lived activity. The static starters launch it
 * from the application context with one of four actions and an extra, and onCreate picks the
 * dialog from that action. For a forced update the activity is also the dialog's click proxy,
 * opening a forced download dialog that starts downloading at once. It closes when the EventBus
 * delivers EVENT_FINISH, and the registration made in onCreate is undone in onDestroy.
 */
package com.base.ib.version.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.base.http.AppEngine;
import com.base.ib.version.bean.AppVersionBean;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.base.ib.version.view.ForceDownloadDialog;
import com.base.ib.version.view.ForceInstallDialog;
import com.base.ib.version.view.ForceUpdateDialog;
import com.base.ib.version.view.InstallDialog;
import com.base.ib.version.view.UpdateDialog;
import com.pelvolin.res.AppResources;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPVersionDialogActivity extends FragmentActivity implements ForceUpdateDialog.UpdateClickProxy {

    public static final String ACTION_UPDATE = "action.version.update";
    public static final String ACTION_FORCE_UPDATE = "action.version.force.update";
    public static final String ACTION_INSTALL = "action.version.install";
    public static final String ACTION_FORCE_INSTALL = "action.version.force.install";

    public static final String EVENT_FINISH = "event.finish";

    /**
     * Starting from the application context rather than an activity requires
     * FLAG_ACTIVITY_NEW_TASK; the bean goes in the "data" extra, which onCreate reads back as a
     * Serializable.
     */
    public static void startVersionDialogActivityForUpdate(boolean isForceUpdate, AppVersionBean appVersionBean) {
        Intent intent = new Intent(AppEngine.getApplication(), JPVersionDialogActivity.class);
        intent.setAction(isForceUpdate ? ACTION_FORCE_UPDATE : ACTION_UPDATE);
        intent.putExtra("data", appVersionBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEngine.getApplication().startActivity(intent);
    }

    /**
     * Same launch path as the update starter, but it passes only a file name under "fileName" and
     * picks an install action.
     */
    public static void startVersionDialogActivityForInstall(boolean isForceInstall, String fileName) {
        Intent intent = new Intent(AppEngine.getApplication(), JPVersionDialogActivity.class);
        intent.setAction(isForceInstall ? ACTION_FORCE_INSTALL : ACTION_INSTALL);
        intent.putExtra("fileName", fileName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEngine.getApplication().startActivity(intent);
    }

    /**
     * Calling overridePendingTransition right after super.finish sets the fade used when leaving
     * this activity.
     */
    @Override
    public void finish() {
        super.finish();
        endAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAnim();
        setContentView(AppResources.layout.activity_version_dialog);

        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        String action = intent.getAction();
        // The starters set only the extra that matches the action, so the other one stays null.
        AppVersionBean appVersionBean = (AppVersionBean) intent.getSerializableExtra("data");
        String fileName = intent.getStringExtra("fileName");
        // The intent must carry an action, since a switch on a null string throws
        // NullPointerException; an action outside the four cases shows no dialog and leaves the
        // bare layout up.
        switch (action) {
            case ACTION_INSTALL:
                showInstallDialog(fileName);
                break;
            case ACTION_FORCE_INSTALL:
                showForceInstallDialog(fileName);
                break;
            case ACTION_UPDATE:
                showUpdateDialog(appVersionBean);
                break;
            case ACTION_FORCE_UPDATE:
                showForceUpdateDialog(appVersionBean);
                break;
        }
    }

    private void startAnim() {
        overridePendingTransition(AppResources.anim.sku_alpha_anim_in, AppResources.anim.sku_alpha_anim_out);
    }

    private void endAnim() {
        overridePendingTransition(AppResources.anim.sku_alpha_anim_in, AppResources.anim.sku_alpha_anim_out);
    }

    /**
     * Only the forced update dialog gets a click proxy, which routes its update button to
     * updateClick here.
     */
    private void showForceUpdateDialog(AppVersionBean appVersionBean) {
        ForceUpdateDialog dialog = new ForceUpdateDialog(appVersionBean, this);
        dialog.setUpdateClickProxy(this);
        dialog.show();
    }

    private void showUpdateDialog(AppVersionBean appVersionBean) {
        UpdateDialog dialog = new UpdateDialog(appVersionBean, this);
        dialog.show();
    }

    private void showForceInstallDialog(String fileName) {
        ForceInstallDialog dialog = new ForceInstallDialog(fileName, this);
        dialog.show();
    }

    private void showInstallDialog(String fileName) {
        InstallDialog dialog = new InstallDialog(fileName, this, "暂不安装");
        dialog.show();
    }

    /**
     * The download dialog targets the manager's APK folder and the same version-based file name
     * that the install check later looks for.
     */
    @Override
    public void updateClick(AppVersionBean appVersionBean) {
        ForceDownloadDialog forceDownloadDialog = new ForceDownloadDialog(this,
                JPUpdateVersionManager.getManager().getApkPath(),
                JPUpdateVersionManager.getManager().getDownloadAppFileName(appVersionBean.getVersion()),
                appVersionBean.getVersion(),
                appVersionBean.getLink());
        forceDownloadDialog.startDownload();
    }

    /**
     * Any code that posts to the default EventBus with tag EVENT_FINISH closes this activity.
     */
    @Subscriber(tag = EVENT_FINISH)
    public void exitActivity(Object sender) {
        finish();
    }

}
