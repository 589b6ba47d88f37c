/*
 * Shows a row of share-channel buttons and sends each tap to a share action. setShareData must be
 * called before any tap. It stores the activity, builds a ShareBean from the JPShareViewBean,
 * clears the cached QR bitmap and inflates one icon cell per channel id. A tap is dispatched on
 * the channel id stored as the cell's tag: it calls JPShareController for WeChat and QQ targets,
 * copies the share URL, or shows a QR dialog, and each of these branches logs a statistic event.
 * Picture shares capture the view given to setShareImageView after a short delay, and
 * setQQshareListener supplies the callback passed to the QQ shares.
 */
package com.pelvolin.ui.pintuan.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.pintuan.bean.ShareChannel;
import com.pelvolin.ui.pintuan.timer.PinTuanUtils;
import com.pelvolin.ui.pintuan.timer.QrCodeUtils;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.bean.ShareBean;
import com.pelvolin.ui.share.manager.JPShareController;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团商详页分享模块
 */

public class PintuanDetailShareModule extends RelativeLayout {

    private List<ShareChannel> shareIcons;
    private PintuanShareIconLayout iconLayout;
    private ShareBean shareBean;
    /**
     * Cached QR code, reset to null by setShareData and filled lazily on the first QR tap.
     */
    private Bitmap qrCodeBitmap;
    /**
     * Null until setShareData runs; icon inflation and every share call use it.
     */
    private Activity activity;
    private JPShareController shareController;
    /**
     * Source view for picture shares. When it is null, channel 1002 falls back to a link share and
     * channel 1003 does nothing.
     */
    private ShareImageView shareImageView;
    /**
     * Holds the last captured screenshot, replaced on each picture share.
     */
    private Bitmap shareBitmap;
    private IUiListener qqListener;
    private JPShareViewBean shareViewBean;
    private TextView titleView;
    private Context context;

    public PintuanDetailShareModule(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PintuanDetailShareModule(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        initView();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // Inflating with this as root attaches the layout directly, so its title and icon
        // container can be found on this view right after.
        LayoutInflater.from(context).inflate(R.layout.layout_pintuan_detail_share, this);
        titleView = (TextView) this.findViewById(R.id.pintuan_share_title);
        iconLayout = (PintuanShareIconLayout) this.findViewById(R.id.share_layout);
        shareController = new JPShareController();
    }

    /**
     * 初始化数据
     */
    public void setShareData(Activity activity, JPShareViewBean data, List<String> channels, String smallIconUrl) {
        shareViewBean = data;
        // Clearing the cache makes the next QR tap rebuild the code from the new share URL instead
        // of showing the old one.
        qrCodeBitmap = null;
        this.activity = activity;
        shareIcons = buildShareIcons(channels);
        // The ShareBean is rebuilt on every call, so taps always share the latest text,
        // description, image and URL.
        shareBean = new ShareBean(context, data.getShare_text(), data.getShare_description(),
                data.getShare_image(), data.getShare_url());
        shareBean.setXcxStatus(String.valueOf(data.getXcxStatus()));
        shareBean.setXcxShare(data.getXcxShare());
        // Icons are rebuilt on every call; addShareIcons removes the old cells first.
        addShareIcons(shareIcons, smallIconUrl);
    }

    public void setQQshareListener(IUiListener iUiListener) {
        qqListener = iUiListener;
    }

    /**
     * 初始化标题
     */
    public void setShareViewTitle(String title) {
        // A null or empty title keeps whatever text the layout already shows.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * 构建分享icon列表
     */
    private List<ShareChannel> buildShareIcons(List<String> channels) {
        // A null or empty channel list gives an empty list, and no icons are shown; channel order
        // and duplicates are kept as given.
        List<ShareChannel> icons = new ArrayList<>();
        if (!MiscUtils.isEmpty(channels)) {
            for (int i = 0; i < channels.size(); i++) {
                icons.add(new ShareChannel(channels.get(i)));
            }
        }
        return icons;
    }

    /**
     * 添加分享icon
     */
    public void addShareIcons(List<ShareChannel> models, String smallIconUrl) {
        // Removing the old cells keeps repeated calls from stacking icons.
        iconLayout.removeAllViews();
        final int itemH = GoodsListUtils.dpToPx(88.0F);
        final int itemW;
        // Exactly six channels get 84dp-wide cells and any other count gets 64dp; the height is
        // 88dp either way. For example, five channels take 5 × 64 = 320dp of cell width.
        if (models.size() == 6){
            itemW = GoodsListUtils.dpToPx(84.0F);
        }else {
            itemW = GoodsListUtils.dpToPx(64.0F);
        }
        View.OnClickListener listener = onIconClickListener;
        for (int i = 0; i < models.size(); i++) {
            ShareChannel model = models.get(i);
            // Inflated with the activity field, so this relies on setShareData having set it.
            View view = View.inflate(activity, R.layout.pintuan_share_icon, null);
            ImageView icon = (ImageView) view.findViewById(R.id.share_icon);
            TextView text = (TextView) view.findViewById(R.id.share_text);
            // The channel id tag is the key that onIconClickListener switches on.
            view.setTag(model.getChannelId());
            view.setOnClickListener(listener);

            icon.setImageResource(model.getIconRes());
            text.setText(model.getChannelName());
            // Only channel "1001" gets the small badge image, and only when smallIconUrl is
            // non-empty.
            if ("1001".equals(model.getChannelId()) && !TextUtils.isEmpty(smallIconUrl)) {
                ImageView smallIcon = (ImageView) view.findViewById(R.id.share_small_icon);
                smallIcon.setVisibility(VISIBLE);
                GlideImageManager.getInstance().loadImage(activity, smallIconUrl, 3, smallIcon);
            }
            MarginLayoutParams params = new MarginLayoutParams(itemW, itemH);
            iconLayout.addView(view, params);
        }
    }

    View.OnClickListener onIconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String id = (String) v.getTag();
            if (!TextUtils.isEmpty(id)) {
                // Empty tags and ids without a case are ignored. Channel 1002 uses type 1 on both
                // paths, as a link share or a screenshot, while 1003 uses type 0.
                switch (id) {
                    case "1001":
                        shareController.shareToWeiXin(activity, shareBean);
                        StatistFacade.logEventWithLabel("click_share_wechat", "");
                        break;
                    case "1002":
                        StatistFacade.logEventWithLabel("click_share_discover", "");
                        if (shareImageView == null) {
                            shareController.shareToWeiXin(activity, shareBean, 1, "");
                        } else {
                            shareToWeiXinPicture(1);
                        }
                        break;
                    case "1003":
                        StatistFacade.logEventWithLabel("click_share_picture", "");
                        shareToWeiXinPicture(0);
                        break;
                    case "1004":
                        shareController.shareToQQ(activity, shareBean, qqListener);
                        StatistFacade.logEventWithLabel("click_share_qqfriend", "");
                        break;
                    case "1005":
                        shareController.shareToQQZone(activity, shareBean, qqListener);
                        StatistFacade.logEventWithLabel("click_share_weibo", "");
                        break;
                    case "1006":
                        copyToClipboard(shareBean.getTargetUrl());
                        StatistFacade.logEventWithLabel("click_share_copy", "");
                        break;
                    case "1007":
                        // The QR bitmap is built once per setShareData at 210dp square from the share URL and then
                        // reused. A null or zero-size result shows no dialog, but the click is
                        // still logged, and a null result is retried on the next click.
                        if (qrCodeBitmap == null) {
                            int length = GoodsListUtils.dpToPx(210.0F);
                            qrCodeBitmap = QrCodeUtils.createQrCode(shareViewBean.getShare_url(), length, length);
                        }
                        if (qrCodeBitmap != null && qrCodeBitmap.getWidth() > 0 && qrCodeBitmap.getHeight() > 0) {
                            //显示二维码
                            QRCodeDialogHelper qrCodeDialogHelper = new QRCodeDialogHelper();
                            qrCodeDialogHelper.showQRCodeDialog(activity, qrCodeBitmap, false);
                        }
                        StatistFacade.logEventWithLabel("click_share_scancode", "");
                        break;
                }
            }
        }
    };

    /**
     * 截图后以图片分享到微信
     */
    private void shareToWeiXinPicture(final int type) {
        // The capture is posted to the view's queue and runs 100ms later. Nothing happens when no
        // image view is set, and a null or zero-size capture shares nothing.
        if (shareImageView != null) {
            shareImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The capture is kept in shareBitmap, replacing the previous one.
                    shareBitmap = PinTuanUtils.captureView(shareImageView);
                    if (shareBitmap != null && shareBitmap.getWidth() > 0 && shareBitmap.getHeight() > 0) {
                        shareController.shareToWeiXinPic(activity, shareBean, type, shareBitmap);
                    }
                }
            }, 100);
        }
    }

    /**
     * 复制链接
     */
    private void copyToClipboard(String text) {
        // A null or empty URL only shows the copy_url_empty toast and leaves the clipboard
        // unchanged.
        if (!TextUtils.isEmpty(text)) {
            // The clipboard is taken from the application, so copying does not depend on the
            // activity field.
            ClipboardManager clip = (ClipboardManager) AppEngine.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData linkData = ClipData.newPlainText("text", text);
            clip.setPrimaryClip(linkData);
            ToastUtil.showToastRes(R.string.copy_success);
        } else {
            ToastUtil.showToastRes(R.string.copy_url_empty);
        }
    }

    /**
     * This may be called before or after setShareData; the field is read on each tap.
     */
    public void setShareImageView(ShareImageView shareImageView) {
        this.shareImageView = shareImageView;
    }

}
