/*
 * Shows a share panel for a paid group order, built from the order's shareInfo, headline and
 * subtitle. The Activity constructor stores the activity and order, inflates the layout, builds
 * one ShareBean, then adds one icon per share channel. Each icon's tag holds its channel id.
 * shareClickListener switches on that id to call JPShareController, copy the link or show a QR
 * code dialog, and logs a click event labelled with biParams. Tapping the close button or the
 * content area only notifies the ShareCloseCallback; the host decides what closing means.
 */
package com.pelvolin.ui.pintuan.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.pintuan.bean.PayOrderBean;
import com.pelvolin.ui.pintuan.bean.ShareChannel;
import com.pelvolin.ui.pintuan.timer.QrCodeUtils;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.bean.ShareBean;
import com.pelvolin.ui.share.manager.JPShareController;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;
import java.util.List;

public class PinTuanPaymentShareView extends LinearLayout {
    private Activity activity;
    private PayOrderBean detailBean;

    private RelativeLayout contentLayout;
    private TextView leftCountText, shareDescText;
    private LinearLayout titleLayout;
    private PTPaymentShareAutoLayout iconContainer;
    private ImageView closeButton;

    private JPShareController shareController;
    private ShareBean shareBean;
    /**
     * Copied from shareInfo in initViews and sent as the label of every click_share_* event.
     */
    private String biParams; //统计用的
    /**
     * Built on the first QR click and reused, so the code is encoded only once per view.
     */
    private Bitmap qrCodeBitmap;

    private ShareCloseCallback clickCallback;

    /**
     * Passed to both the QQ and QQZone share calls; it stays null unless setQQshareListener runs
     * before the click.
     */
    private IUiListener qqShareListener;

    /**
     * The fields must be set before initViews, which reads activity and detailBean. addShareIcons
     * must come after, because it fills the iconContainer that initViews finds.
     */
    public PinTuanPaymentShareView(Activity inActivity, PayOrderBean bean) {
        super(inActivity);
        this.activity = inActivity;
        this.detailBean = bean;
        initViews();
        addShareIcons();
    }

    /**
     * This path inflates nothing and leaves activity and detailBean null, so no panel content
     * exists when the view is created this way.
     */
    public PinTuanPaymentShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        // The layout is attached directly to this LinearLayout, so the findViewById calls below
        // search it.
        inflate(activity, R.layout.pt_payment_share_view, this);

        contentLayout = (RelativeLayout) findViewById(R.id.content);
        leftCountText = (TextView) findViewById(R.id.is_left_count);
        shareDescText = (TextView) findViewById(R.id.share_desc);
        iconContainer = (PTPaymentShareAutoLayout) findViewById(R.id.icon_container);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);

        closeButton = (ImageView) findViewById(R.id.pop_close);
        closeButton.setOnClickListener(closeClickListener);

        // Tapping the area around the panel closes it the same way as the close button.
        contentLayout.setOnClickListener(closeClickListener);

        shareController = new JPShareController();

        // detailBean.shareInfo must be non-null here, or this throws during construction.
        JPShareViewBean shareViewBean = detailBean.shareInfo;
        String url = shareViewBean.getShare_url();
        biParams = detailBean.shareInfo.getBi_params();

        // The share title, description, image and URL all come from shareInfo. The same URL later
        // serves as the copy target, through getTargetUrl.
        shareBean = new ShareBean(activity, shareViewBean.getShare_text(), shareViewBean.getShare_description(), shareViewBean.getShare_image(), url);

        // The title row stays in its layout default state unless a headline exists; the headline
        // is parsed as HTML so it can carry markup.
        if (!TextUtils.isEmpty(detailBean.shareHeadline)) {
            titleLayout.setVisibility(View.VISIBLE);
            leftCountText.setText(Html.fromHtml(detailBean.shareHeadline));
        }

        if (!TextUtils.isEmpty(detailBean.shareSubtitle)) {
            shareDescText.setVisibility(View.VISIBLE);
            shareDescText.setText(detailBean.shareSubtitle);
        }
        shareDescText.setText(detailBean.shareSubtitle);
    }

    public void setQQshareListener(IUiListener listener) {
        qqShareListener = listener;
    }

    /**
     * The list order sets the left-to-right icon order. Each id must match a case in
     * shareClickListener, or its icon does nothing when tapped.
     */
    private List<ShareChannel> buildShareItems() {
        List<ShareChannel> list = new ArrayList<>();

        list.add(new ShareChannel("1001"));
        list.add(new ShareChannel("1004"));
        list.add(new ShareChannel("1005"));
        list.add(new ShareChannel("1006"));
        list.add(new ShareChannel("1007"));

        return list;
    }

    private void addShareIcons() {
        // Clearing first keeps a repeated call from duplicating the icons.
        iconContainer.removeAllViews();

        List<ShareChannel> items = buildShareItems();

        for (int i = 0; i < items.size(); i++) {
            ShareChannel item = items.get(i);
            // Inflated with no parent so that each icon is a standalone view, added below with
            // wrap-content margin params.
            View iconLayout = inflate(activity, R.layout.payment_share_icon_layout, null);
            ImageView icon = (ImageView) iconLayout.findViewById(R.id.share_icon);
            icon.setImageResource(item.getIconRes());

            TextView text = (TextView) iconLayout.findViewById(R.id.share_text);
            text.setText(item.getChannelName());

            // The id stored here is read back and cast to String in shareClickListener to choose
            // the action.
            iconLayout.setTag(item.getChannelId());
            iconLayout.setOnClickListener(shareClickListener);

            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            iconContainer.addView(iconLayout, params);
        }
    }

    public void setClickCallback(ShareCloseCallback callback) {
        clickCallback = callback;
    }

    /**
     * Shared by the close button and the content background; it does nothing if no callback is
     * set.
     */
    OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickCallback != null) {
                clickCallback.onClose();
            }
        }
    };

    OnClickListener shareClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The switch uses the String tag set in addShareIcons. An unknown id reaches default,
            // which neither shares nor logs anything.
            if (shareBean != null) {
                String tag = (String) v.getTag();
                switch (tag) {
                    case "1001":
                        shareController.shareToWeiXin(activity, shareBean);

                        StatistFacade.logEventWithLabel("click_share_wechat", biParams);

                        break;
                    case "1004":
                        shareController.shareToQQ(activity, shareBean, qqShareListener);

                        StatistFacade.logEventWithLabel("click_share_qqfriend", biParams);

                        break;
                    case "1005":
                        shareController.shareToQQZone(activity, shareBean, qqShareListener);

                        StatistFacade.logEventWithLabel("click_share_weibo", biParams);

                        break;
                    case "1006":
                        copyToClipboard(shareBean.getTargetUrl());

                        StatistFacade.logEventWithLabel("click_share_copy", biParams);

                        break;
                    case "1007":
                        // The QR code encodes shareInfo's share_url at 210dp square, converted to
                        // pixels, and is cached in qrCodeBitmap.
                        if (qrCodeBitmap == null) {
                            int size = GoodsListUtils.dpToPx(210.0F);
                            qrCodeBitmap = QrCodeUtils.createQrCode(detailBean.shareInfo.getShare_url(), size, size);
                        }
                        // The dialog opens only for a non-empty bitmap, but the click event below
                        // is logged in every case.
                        if (qrCodeBitmap != null && qrCodeBitmap.getWidth() > 0 && qrCodeBitmap.getHeight() > 0) {
                            new QRCodeDialogHelper().showQRCodeDialog(activity, qrCodeBitmap, false);
                        }

                        StatistFacade.logEventWithLabel("click_share_scancode", biParams);

                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * A null or empty link shows the copy_url_empty toast and leaves the clipboard untouched.
     */
    private void copyToClipboard(String content) {
        if (!TextUtils.isEmpty(content)) {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) AppEngine.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("text", content);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);

            // The clipboard comes from the application context, so the copy does not depend on
            // this view's activity.
            ToastUtil.showToastRes(R.string.copy_success);
        } else {
            ToastUtil.showToastRes(R.string.copy_url_empty);
        }
    }

    /**
     * Implemented by the host to react to the close button or a tap on the content area.
     */
    public interface ShareCloseCallback {
        void onClose();
    }
}
