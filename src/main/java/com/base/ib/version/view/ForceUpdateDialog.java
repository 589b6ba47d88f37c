/*
 * Shows a forced update described by an AppVersionBean in a dialog the user cannot cancel. Titles,
 * message and button labels come from the bean, with local fallbacks supplied by
 * VersionDialogTexts, which UpdateDialog shares. The positive button passes the bean to the
 * UpdateClickProxy. The negative button posts EVENT_FINISH and calls forceExit, so the user's only
 * choices are updating or leaving.
 */
package com.base.ib.version.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.base.ib.version.bean.AppVersionBean;
import com.base.ib.version.gui.JPVersionDialogActivity;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.base.ib.view.CustomDialog;

import org.simple.eventbus.EventBus;

/**
 * A new version that must be installed: update (handed to the UpdateClickProxy) or leave the app.
 * It cannot be cancelled.
 */
public class ForceUpdateDialog {

    /** Receives the update tap; the host starts the download. */
    public interface UpdateClickProxy {
        void updateClick(AppVersionBean appVersionBean);
    }

    private final AppVersionBean appVersionBean;
    private final Activity activity;
    /**
     * Optional. It is read when the button is tapped, so it may be set after show(); without a
     * proxy, tapping update does nothing and the dialog stays open.
     */
    private UpdateClickProxy updateClickProxy;

    public ForceUpdateDialog(AppVersionBean appVersionBean, Activity activity) {
        this.appVersionBean = appVersionBean;
        this.activity = activity;
    }

    public void setUpdateClickProxy(UpdateClickProxy proxy) {
        this.updateClickProxy = proxy;
    }

    public CustomDialog show() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(VersionDialogTexts.title(appVersionBean));
        builder.setMessage(VersionDialogTexts.log(appVersionBean));
        builder.setCancelable(false);
        // A right_button text from the server replaces the default label, and an empty or null one
        // falls back to it.
        builder.setPositiveButton(VersionDialogTexts.or(appVersionBean.getRight_button(), "立即更新"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (updateClickProxy != null) {
                    updateClickProxy.updateClick(appVersionBean);
                }
            }
        });
        // The same fallback applies to left_button, but this button always exits whatever its
        // label says.
        builder.setNegativeButton(VersionDialogTexts.or(appVersionBean.getLeft_button(), "退出应用"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post("", JPVersionDialogActivity.EVENT_FINISH);
                JPUpdateVersionManager.getManager().forceExit();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Texts shared by the version dialogs.
     */
    static class VersionDialogTexts {
        /**
         * A non-empty server title wins. Otherwise the default text is used, followed by " v" and
         * the version when there is one; version "2.3.1" adds " v2.3.1", and an empty version adds
         * nothing.
         */
        static String title(AppVersionBean bean) {
            if (!TextUtils.isEmpty(bean.getTitle())) {
                return bean.getTitle();
            }
            return "发现新版本" + (TextUtils.isEmpty(bean.getVersion()) ? "" : " v" + bean.getVersion());
        }

        static String log(AppVersionBean bean) {
            return TextUtils.isEmpty(bean.getLog()) ? "新版本已发布，快来体验吧" : bean.getLog();
        }

        /**
         * Null and the empty string both select the fallback.
         */
        static String or(String text, String fallback) {
            return TextUtils.isEmpty(text) ? fallback : text;
        }
    }
}
