/*
 * Shows a bottom-anchored share dialog with a preview image and two WeChat share buttons, built
 * from a JPShareViewBean. show() copies the bean's fields into a ShareBean, inflates the layout,
 * starts an asynchronous image load that scales the picture to fit the dialog, and wires click
 * handling before displaying the dialog. onClick() then hands shareBean and share_image to
 * JPShareController with a scene value of 0 or 1, logs a statistics event and closes the dialog.
 * mDialog is the only handle dismiss() can close.
 */
package com.pelvolin.ui.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.bean.ShareBean;
import com.pelvolin.ui.share.manager.JPShareController;

/**
 * 分享二维码小程序分享
 */
public class ShareQrDialog implements View.OnClickListener {

    private Activity mActivity;

    private Dialog mDialog;

    private JPShareController jpShareController = new JPShareController();

    /**
     * Image shown in the preview and also passed to the share call; it comes from the tuan image,
     * not from getShare_image().
     */
    private String share_image;
    private ShareBean shareBean;

    public void show(Activity activity, JPShareViewBean shareViewBean) {
        this.mActivity = activity;
        share_image = shareViewBean.getShare_tuan_image();
        // The ShareBean is built with the bean's other image field, so the shared content and the
        // preview can use different images.
        shareBean = new ShareBean(mActivity, shareViewBean.getShare_text(), shareViewBean.getShare_description(), shareViewBean.getShare_image(), shareViewBean.getShare_url());
        shareBean.setXcxStatus(String.valueOf(shareViewBean.getXcxStatus()));
        shareBean.setXcxShare(shareViewBean.getXcxShare());
        View view = LayoutInflater.from(activity).inflate(R.layout.share_qr_dialog, null);
        final RoundRectImageView mImgView = (RoundRectImageView) view.findViewById(R.id.share_image_url);
        // Even with a null listener, the framework marks the image clickable, so taps on it are
        // consumed there and do not act as a dismiss tap.
        mImgView.setOnClickListener(null);
        GlideImageManager.getInstance().loadBitmap(mActivity, share_image, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // The image fills the screen's short side minus 40dp on each side. For example, a
                // 1080px short side at 3x density gives 1080 - 120 * 2 = 840px.
                int width = MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(40.0F) * 2;
                // The height keeps the aspect ratio, and multiplying before dividing limits
                // integer truncation to the last step. For example, a 600x900 source at width 840
                // gives a height of 900 * 840 / 600 = 1260.
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
                mImgView.setImageBitmap(newBitmap);
            }
        });
        view.findViewById(R.id.share_bg).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.share_wxfriends)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.share_weixin)).setOnClickListener(this);

        showDialog(view);
    }

    /**
     * Builds a new Dialog on every call. It is cancelable by the back key and by touches outside,
     * slides with the up/down animation, and spans the full width at content height.
     */
    private void showDialog(View view) {
        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setWindowAnimations(R.style.dialog_updwon_anim);
        mDialog.show();
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The hardware-acceleration window flag is set only on API levels above 16.
        if (Build.VERSION.SDK_INT > 16) {
            mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    /**
     * mDialog is nulled after dismissing, so later calls, including ones after a share click, do
     * nothing.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_bg:
                dismiss();
                break;
            case R.id.share_weixin:
                // Scene argument 0 belongs to the share_weixin button and 1 to share_wxfriends.
                // Both send the same shareBean and share_image.
                jpShareController.shareToWeiXin(mActivity, shareBean, 0, share_image);
                StatistFacade.logEventWithLabel("click_share_wechat", "");
                dismiss();
                break;
            case R.id.share_wxfriends:
                jpShareController.shareToWeiXin(mActivity, shareBean, 1, share_image);
                StatistFacade.logEventWithLabel("click_share_discover", "");
                dismiss();
                break;
            default:
                break;
        }
    }
}
