/*
 * Static helpers that open two kinds of dialog, and both do nothing when the context is null. One
 * overload wraps a NoticeView in a plain Dialog and wires the view's cancel callback to dismiss
 * it. Any exception while building or showing that dialog is caught and only printed. The other
 * builds a CustomDialog asking the user to open this app's system settings page, and logs a
 * statistics event on either button.
 */
package com.pelvolin.ui.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.view.NoticeView;
import com.pelvolin.ui.start.bean.Config;

public class DialogHelper {

    /**
     * The type and notice are passed straight to NoticeView, which decides what is drawn; this
     * method only hosts it and closes it on cancel.
     */
    public static void openNotificationDialog(Context context, int type, Config.SystemNotice sn){
        if(context != null){
            try {
                // Declared final so the anonymous cancel listener can capture it and dismiss this
                // exact instance.
                final Dialog dialog = new Dialog(context, R.style.MyDialog);
                NoticeView noticeView = new NoticeView(context, type, sn);
                noticeView.setClickInterface(new NoticeView.CancelListener() {
                    @Override
                    public void cancelClick() {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(noticeView);
                // Besides the NoticeView cancel callback, a touch outside the dialog also closes
                // it.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void openNotificationDialog(final Context context){
        if(context != null){
            CustomDialog.Builder cb = new CustomDialog.Builder(context);
            cb.setCancelable(false).setMessage(R.string.open_notification_message).setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // add statistics
                    StatistFacade.logEventWithLabel("click_willonline_set", "");
                    // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:<name>" URI naming
                    // the app whose details page should open.
                    Uri packageURI = Uri.parse("package:" + MiscUtils.getPackageName2());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    // Starting the intent only when some activity resolves it avoids an
                    // ActivityNotFoundException on devices without that settings screen.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                }
            }).setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // add statistics
                    StatistFacade.logEventWithLabel("click_willonline_cancel", "");
                    // The skip button dismisses explicitly after logging its event.
                    dialog.dismiss();
                }
            });
            CustomDialog dialog = cb.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
