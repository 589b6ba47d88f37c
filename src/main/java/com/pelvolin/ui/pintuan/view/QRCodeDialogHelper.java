/*
 * Shows a QR code bitmap inside a modal dialog and reports when that dialog closes.
 * showQRCodeDialog builds a QrCodeView and routes the view's click callback to dismiss the dialog.
 * It then widens the dialog window and attaches a dismiss listener that forwards to whatever
 * callback setDismissCallback last stored.
 */
package com.pelvolin.ui.pintuan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.WindowManager;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class QRCodeDialogHelper {

    /**
     * Static, so it is shared by every helper instance: the last callback set on any instance is
     * the one every open dialog reports to.
     */
    private static DismissCallback dismissCallback;

    public void setDismissCallback(DismissCallback dismissCallback) {
        QRCodeDialogHelper.dismissCallback = dismissCallback;
    }

    public void showQRCodeDialog(Context context, Bitmap bitmap, boolean isShowTips) {
        // With a null context nothing is built or shown, and no dismiss callback will fire.
        if (context == null) return;
        try {
            final Dialog dialog = new Dialog(context, R.style.QRCodeDialog);
            QrCodeView view = new QrCodeView(context, bitmap, isShowTips);
            view.setClickCallback(new QrCodeView.ClickCallback() {
                @Override
                public void onClick2() {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();//显示对话框
            // The window parameters are adjusted after show(); the width becomes the device's
            // short edge in pixels and takes effect only when setAttributes is called.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
            params.width = GoodsListUtils.getShortEdgePx(); //宽度
            params.windowAnimations = R.style.dialog_alpha_anim;
            dialog.getWindow().setAttributes(params);//设置生效

            // Registered after show(), so it covers every later close, including the one triggered
            // by the view's click callback.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or showing the dialog is only printed, and the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
