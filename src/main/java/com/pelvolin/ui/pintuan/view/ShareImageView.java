/*
 * Lays out a shareable goods card: the goods picture, the user's avatar and name with the item
 * description, current and original prices, the title, and a QR code of the share link. setData
 * fills every part from one GroupDetailBean. The two images load asynchronously, while the QR
 * bitmap is built synchronously. getQRcodeBitMap exposes the same QR bitmap afterwards.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.CircleCrop;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.network.NetEngine;
import com.base.http.utils.UserPrefs;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.pintuan.bean.GroupDetailBean;
import com.pelvolin.ui.pintuan.timer.QrCodeUtils;

public class ShareImageView extends RelativeLayout {

    private ImageView captureView;

    private ImageView qrCodeView;

    private ImageView userIconView;

    private TextView userDescView;

    private TextView cPriceView;

    private TextView oPriceView;

    private TextView goodsDescView;

    private RelativeLayout imageContainer;

    /**
     * The constructor's context is kept for UserPrefs, the image loader and resource decoding in
     * setData.
     */
    private Context context;

    /**
     * Stays null until setData finds a non-empty share url.
     */
    private Bitmap qrBitmap;

    public ShareImageView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ShareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_share_image, this);
        captureView = (ImageView) findViewById(R.id.iv_captue);
        qrCodeView = (ImageView) findViewById(R.id.qr_code);
        userIconView = (ImageView) findViewById(R.id.user_icon);
        userDescView = (TextView) findViewById(R.id.user_desc);
        cPriceView = (TextView) findViewById(R.id.tv_c_price);
        oPriceView = (TextView) findViewById(R.id.tv_o_price);
        goodsDescView = (TextView) findViewById(R.id.goods_desc);
        imageContainer = (RelativeLayout) findViewById(R.id.iv_container);
        RelativeLayout.LayoutParams lp = (LayoutParams) imageContainer.getLayoutParams();
        // The image container becomes a square whose side equals the device's short edge in
        // pixels.
        lp.width = lp.height = GoodsListUtils.getShortEdgePx();
        imageContainer.setLayoutParams(lp);
    }

    public void setData(GroupDetailBean detail) {
        // detail.getItem() is dereferenced without a check, so it must be non-null; the full-width
        // colon joins the user name and the description.
        userDescView.setText(UserPrefs.getInstance(context).getUsername() + "：" + detail.getItem().getDesc());
        // Without goods an empty url is handed to the loader, and the capture view then keeps its
        // layout default.
        String capture = detail.getGoods() == null ? "" : detail.getGoods().getPicUrl();
        GlideImageManager.getInstance().loadBitmap(context, capture, new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation transition) {
                showBitmap((Bitmap) resource, transition);
            }

            public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Bitmaps that are null or have a zero width or height are ignored, which leaves
                // the previous image in place.
                if (resource != null && resource.getWidth() > 0 && resource.getHeight() > 0) {
                    captureView.setImageBitmap(resource);
                }
            }
        });

        String icon = UserPrefs.getInstance(context).getAvatar();
        // Without a saved avatar a bundled default image is shown; otherwise the avatar loads
        // cropped to a circle.
        if (TextUtils.isEmpty(icon)) {
            userIconView.setImageResource(R.drawable.pintuan_share_image_default_avatar);
        } else {
            GlideImageManager.getInstance().loadTransformedBitmap(context, icon, new CircleCrop(getContext()), new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation transition) {
                    showBitmap((Bitmap) resource, transition);
                }

                public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null && resource.getWidth() > 0 && resource.getHeight() > 0) {
                        userIconView.setImageBitmap(resource);
                    }
                }
            });
        }
        // Prices and title are filled only when goods are present; the current price carries a
        // space after the currency sign while the original price does not.
        if(detail.getGoods() != null) {
            oPriceView.setText("¥" + detail.getGoods().getOprice());
            cPriceView.setText("¥ " + detail.getGoods().getCprice());
            oPriceView.getPaint().setAntiAlias(true);
            // ORs the strike-through flag into the existing paint flags, so the anti-aliasing set
            // just before is kept.
            oPriceView.getPaint().setFlags(oPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            goodsDescView.setText(detail.getGoods().getTitle());
        }
        if (detail.getShareInfo() != null && !TextUtils.isEmpty(detail.getShareInfo().getShare_url())) {
            // Builds a 100dp by 100dp QR code of the resolved share url with the app icon as its
            // logo, then keeps it for getQRcodeBitMap.
            qrBitmap = QrCodeUtils.createQrCodeWithLogo(NetEngine.resolveUrl(detail.getShareInfo().getShare_url()), GoodsListUtils.dpToPx(100.0F), GoodsListUtils.dpToPx(100.0F), BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
            qrCodeView.setImageBitmap(qrBitmap);
        }
    }

    public Bitmap getQRcodeBitMap() {
        return qrBitmap;
    }
}
