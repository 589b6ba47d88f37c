/*
 * Builds the two CustomDialog prompts used during registration and reports the user's choice to a
 * caller-supplied Handler instead of returning a value. showPhoneRegisted lets the user either
 * pick another number, which sends message 0, or open the login activity with the number filled
 * in. showBackDialog asks the user to confirm leaving and sends message 2 only when they confirm.
 * Both methods do nothing while the activity is finishing, so no dialog is attached to an activity
 * that is going away.
 */
package com.pelvolin.ui.register.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;

public class DialogHelper {

    /**
     * The activity must be non-null here, because only isFinishing is checked; the handler and
     * mobile are captured by the button listeners and used later when a button is clicked.
     */
    public static void showPhoneRegisted(final Activity activity, String tips, final Handler handler, final String mobile) {
        if (!activity.isFinishing()) {
            final CustomDialog dialog;

            // A null or empty tips falls back to the built-in notice text, so the dialog never
            // shows a blank message.
            String title = TextUtils.isEmpty(tips) ? "该号码已经注册，请通过手机快捷方式登录" : tips;
            CustomDialog.Builder msgBuilder = new CustomDialog.Builder(activity);
            msgBuilder.setIcon(R.drawable.dialog_notice_icon).setTitle(R.string.notice_title_notice).setMessage(title)
                    .setNegativeButton("换个号码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the empty message with what 0 is sent; the Handler's owner
                            // decides what choosing another number leads to.
                            handler.sendEmptyMessage(0);
                        }
                    }).setPositiveButton("现在登录",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The mobile passed to showPhoneRegisted is handed on to the login activity
                    // together with the fixed login-mode label.
                    JPUserLoginActivity.startUserLoginActivity(activity, mobile, "手机快捷登录");
                }
            });
            dialog = msgBuilder.create();
            // With outside touches disabled, the user has to pick one of the two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public static void showBackDialog(Activity activity, final Handler handler) {
        // Unlike showPhoneRegisted, this method also tolerates a null activity and then shows
        // nothing.
        if (activity != null && !activity.isFinishing()) {
            final CustomDialog dialog;
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitle(R.string.notice_title_notice).setMessage(R.string.validate_back_tip)
                    .setNegativeButton(R.string.wait, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    }).setPositiveButton(R.string.back, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Message what 2 is the only signal this dialog sends, and only the
                            // confirm button sends it.
                            handler.sendEmptyMessage(2);
                        }
                    });
            dialog = builder.create();
            // Tapping outside closes the dialog without sending a message, which has the same
            // effect as the wait button.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

    }
}
