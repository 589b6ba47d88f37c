/*
 * Exposes two native confirm dialogs to React Native: one with left and right buttons, one with a
 * single center button. Each method first checks its arguments on the calling thread, and when
 * there is nothing valid to show it displays a toast and returns early. Otherwise it builds and
 * shows the dialog inside a runnable posted to the UI thread. A button tap dismisses the dialog
 * and then invokes the matching JavaScript callback. No dialog state is kept between calls.
 */
package com.pelvolin.rn.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.http.utils.ToastUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.pelvolin.ui.R;

public class JPDialog extends ReactContextBaseJavaModule {

    /**
     * Returned by getName, so JavaScript reaches these methods through the native module
     * registered as JPDialog.
     */
    public static final String REACT_CLASS = "JPDialog";

    public JPDialog(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    /**
     * Returns silently when there is no activity or it is finishing, because a Dialog needs a live
     * window. If title and message are both blank, or either button text is blank, it shows a
     * toast instead, and neither callback is ever invoked.
     */
    @ReactMethod
    public void showDialog(final String title, final String msg, final String leftTile, final String rightTitle, final Callback leftCallback, final Callback rightCallback) {
        final Activity ac = getCurrentActivity();
        if (ac == null || ac.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(msg)) {
            ToastUtil.showShortToast("对话框标题、副标题不能同时为空");
            return;
        }
        if (TextUtils.isEmpty(leftTile) || TextUtils.isEmpty(rightTitle)) {
            ToastUtil.showShortToast("左边按钮和右边按钮文字都不能为空");
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(getCurrentActivity(), R.style.MyDialog);
                // The jp_dialog layout must contain dialog_title, dialog_msg, left_btn and
                // right_btn as TextViews, or the casts and setText calls below fail.
                View dialogView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.jp_dialog, null);
                TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
                TextView dialogMsg = (TextView) dialogView.findViewById(R.id.dialog_msg);
                TextView leftBtn = (TextView) dialogView.findViewById(R.id.left_btn);
                TextView rightBtn = (TextView) dialogView.findViewById(R.id.right_btn);

                // A blank title or message is hidden with GONE, so it takes no space. The earlier
                // check guarantees that at least one of the two stays visible.
                if (!TextUtils.isEmpty(title)) {
                    dialogTitle.setText(title);
                    dialogTitle.setVisibility(View.VISIBLE);
                } else {
                    dialogTitle.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(msg)) {
                    dialogMsg.setText(msg);
                    dialogMsg.setVisibility(View.VISIBLE);
                } else {
                    dialogMsg.setVisibility(View.GONE);
                }
                leftBtn.setText(leftTile);
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback runs, so it is already
                        // closed when JavaScript reacts. With a null callback the tap only closes
                        // the dialog.
                        dialog.dismiss();
                        if (leftCallback != null) {
                            leftCallback.invoke();
                        }
                    }
                });
                rightBtn.setText(rightTitle);
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (rightCallback != null) {
                            rightCallback.invoke();
                        }
                    }
                });

                dialog.setContentView(dialogView);
                dialog.show();

            }
        });
    }

    /**
     * Runs the same checks as showDialog, except that only the single centerBtn text must be
     * non-empty. It inflates jp_dialog_center, which must provide dialog_title, dialog_msg and
     * center_btn TextViews.
     */
    @ReactMethod
    public void showCenterDialog(final String title, final String msg, final String centerBtn, final Callback callback) {
        final Activity ac = getCurrentActivity();
        if (ac == null || ac.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(msg)) {
            ToastUtil.showShortToast("对话框标题、副标题不能同时为空");
            return;
        }
        if (TextUtils.isEmpty(centerBtn)) {
            ToastUtil.showShortToast("对话框中间按钮文字不能为空");
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        final Dialog dialog = new Dialog(getCurrentActivity(), R.style.MyDialog);
        View dialogView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.jp_dialog_center, null);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
        TextView dialogMsg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView centerButton = (TextView) dialogView.findViewById(R.id.center_btn);
        if (!TextUtils.isEmpty(title)) {
            dialogTitle.setText(title);
            dialogTitle.setVisibility(View.VISIBLE);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialogMsg.setText(msg);
            dialogMsg.setVisibility(View.VISIBLE);
        } else {
            dialogMsg.setVisibility(View.GONE);
        }
        centerButton.setText(centerBtn);
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The callback is invoked without a null check, so callers must always pass a
                // callback argument to this method.
                callback.invoke();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
            }
        });

    }

}
