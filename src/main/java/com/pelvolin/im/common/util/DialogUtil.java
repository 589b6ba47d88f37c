/*
 * Builds, shows and returns a two-button confirm dialog, and creates the shared instance lazily
 * under the class lock.
 */
package com.pelvolin.im.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The module's confirm dialogs.
 */
public class DialogUtil {

    private static DialogUtil instance;

    /**
     * The method is synchronized so that two threads calling it first cannot create two instances.
     */
    public static synchronized DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    /**
     * Asks the user to confirm leaving the screen: "确定" closes the activity, "取消" keeps it.
     */
    public AlertDialog showConfirmDialog(final Activity activity, String message) {
        // The activity is both the dialog's context and the one that the positive button finishes.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first closes the dialog window before its activity goes away.
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
        // The dialog is returned already shown, so callers can dismiss it themselves.
        return dialog;
    }
}
