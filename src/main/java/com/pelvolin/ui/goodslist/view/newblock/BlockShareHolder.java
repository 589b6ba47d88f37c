/*
 * Binds a JPGoodsBean into a share-style goods row: main image, optional price-corner icon, title,
 * description, prices and a bottom area chosen by GoodsListUtils.hasSession(). With a session it
 * shows the coupon mark and a share button whose own listener opens the bean's share_jump_url.
 * Without one it shows the bought count and a coupon badge sized to its text. The price corner
 * loads asynchronously, and loadingCornerUrl records the latest request so callbacks left over
 * from an earlier bind are dropped.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.pintuan.view.IconTextView;

public class BlockShareHolder extends BlockViewHolder {

    private ImageView mainImage;
    private ImageView activeIcon;
    private TextView titleView;
    private TextView descView;
    private TextView boughtView;
    private TextView oldPriceView;
    private IconTextView couponView;
    private TextView couponPriceView;
    private TextView cpriceView;
    private TextView shareButton;
    private RelativeLayout couponLayout;
    private ImageView couponPic;
    private TextView couponText;
    private View.OnClickListener clickListener;
    /**
     * URL of the price corner the current bind expects, or null when there is none; the Glide
     * callbacks compare against it.
     */
    private String loadingCornerUrl;

    public BlockShareHolder(View itemView) {
        super(itemView);
        mainImage = (ImageView) itemView.findViewById(R.id.blockMainImg);
        activeIcon = (ImageView) itemView.findViewById(R.id.blockActiveIcon);
        titleView = (TextView) itemView.findViewById(R.id.blockTitle);
        descView = (TextView) itemView.findViewById(R.id.blockDes);
        boughtView = (TextView) itemView.findViewById(R.id.blockBought);
        oldPriceView = (TextView) itemView.findViewById(R.id.blockOprice);
        // Strike-through is OR-ed into the existing paint flags once here and stays set for every
        // later bind.
        oldPriceView.getPaint().setFlags(oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        couponView = (IconTextView) itemView.findViewById(R.id.blockCoupon);
        couponPriceView = (TextView) itemView.findViewById(R.id.blockCouponPrice);
        cpriceView = (TextView) itemView.findViewById(R.id.blockCprice);
        shareButton = (TextView) itemView.findViewById(R.id.blockShareBtn);
        couponLayout = (RelativeLayout) itemView.findViewById(R.id.blockCouponLayout);
        couponPic = (ImageView) itemView.findViewById(R.id.blockCouponPic);
        couponText = (TextView) itemView.findViewById(R.id.blockCouponText);
    }

    @Override
    public void setData(JPGoodsBean goodsBean) {
        // goodsBean is read directly, so it must be non-null.
        itemView.setPadding(0, GoodsListUtils.getDimensionPx(goodsBean.getMargin_top()), 0, 0);
        GlideImageManager.getInstance().loadImage((Activity) mContext, goodsBean.getPic_url(),
                16, mainImage);

        if (!TextUtils.isEmpty(goodsBean.getPrice_corner())) {
            activeIcon.setVisibility(View.VISIBLE);
            loadPriceCorner(goodsBean.getPrice_corner());
        } else {
            // Clearing the URL makes any still-pending corner callback from a previous bind
            // discard its result.
            loadingCornerUrl = null;
            activeIcon.setVisibility(View.GONE);
        }
        titleView.setText(goodsBean.getTitle());
        descView.setText(goodsBean.getGoods_desc());
        boughtView.setText(goodsBean.getBuy_number());
        oldPriceView.setText("¥" + goodsBean.getOprice());
        couponPriceView.setText(goodsBean.getPrice_des());
        cpriceView.setText("¥" + goodsBean.getCprice());
        // The text is set before loadCouponPic runs, because that method measures couponText to
        // size the badge.
        couponText.setText(goodsBean.getCoupon_txt());
        shareButton.setText(GoodsListUtils.getLevelItem(goodsBean.getShare_money()));

        // The two branches toggle the same four views in opposite ways, so each bind sets all of
        // them whatever the previous state was.
        if (GoodsListUtils.hasSession()) {
            if (goodsBean.getCoupon_mark() != null) {
                couponView.setVisibility(View.VISIBLE);
                couponView.setData(goodsBean.getCoupon_mark());
            } else {
                couponView.setVisibility(View.GONE);
            }
            boughtView.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            couponLayout.setVisibility(View.GONE);
        } else {
            couponView.setVisibility(View.GONE);
            boughtView.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            couponLayout.setVisibility(View.VISIBLE);

            loadCouponPic(goodsBean.getCoupon_pic());
        }
        itemView.setTag(R.id.block_goods, goodsBean);
        itemView.setOnClickListener(clickListener);
        //底部分享按钮独立
        shareButton.setTag(R.id.block_goods, goodsBean);
        // The share button has its own listener, separate from the row click, and reads the bean
        // back from this tag.
        shareButton.setOnClickListener(shareClickListener);
    }

    /**
     * Each callback compares its captured url with loadingCornerUrl, so a result arriving after
     * the holder was rebound to another corner, or to none, is ignored.
     */
    private void loadPriceCorner(String priceCornerUrl) {
        loadingCornerUrl = priceCornerUrl;
        final String url = priceCornerUrl;
        GlideImageManager.getInstance().loadBitmap(AppEngine.getApplication(), priceCornerUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (!TextUtils.equals(url, loadingCornerUrl)) {
                    return;
                }
                // The icon is fixed at 14 dp tall and its width follows the bitmap's aspect. For
                // an 84 x 28 bitmap the ratio is 3, so the width is three times the 14 dp height;
                // a zero dimension keeps the ratio at 1.
                float ratio = 1f;
                if (resource.getWidth() != 0 && resource.getHeight() != 0) {
                    ratio = (float) resource.getWidth() / resource.getHeight();
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activeIcon.getLayoutParams();
                layoutParams.height = MiscUtils.dpToPx(14);
                layoutParams.width = (int) (layoutParams.height * ratio);
                activeIcon.setLayoutParams(layoutParams);
                activeIcon.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (!TextUtils.equals(url, loadingCornerUrl)) {
                    return;
                }
                // A failed load for the current URL hides the icon that setData made visible.
                activeIcon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The badge is 18 dp tall and at least twice that wide; otherwise it takes the text's natural
     * width plus 4 dp. For example, if 18 dp is 54 px and the text measures 100 px with 4 dp as 12
     * px, then 112 beats the 108 px minimum and becomes the width.
     */
    private void loadCouponPic(String couponPic_url) {
        GlideImageManager.getInstance().loadImage((Activity) mContext, couponPic_url, 3, couponPic);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) couponLayout.getLayoutParams();
        layoutParams.height = MiscUtils.dpToPx(18);
        int minWidth = layoutParams.height * 2;
        int realWidth = measureTextWidth(couponText) + MiscUtils.dpToPx(4);
        if (realWidth > minWidth) {
            layoutParams.width = realWidth;
        } else {
            layoutParams.width = minWidth;
        }
        couponLayout.setLayoutParams(layoutParams);
    }

    /**
     * Measuring with UNSPECIFIED specs in both directions yields the view's natural size,
     * unconstrained by its parent.
     */
    private static int measureTextWidth(View v) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = widthMeasureSpec;
        v.measure(widthMeasureSpec, heightMeasureSpec);
        return v.getMeasuredWidth();
    }

    @Override
    public void setClick(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }



    /**
     * One listener instance per holder reads the bean from the clicked view's tag at click time,
     * so rebinding only has to update the tag; nothing happens when no bean is tagged.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JPGoodsBean data = (JPGoodsBean) v.getTag(R.id.block_goods);
            if (data != null)
                Controller.jumpToUrl(data.getShare_jump_url());
        }
    };

}
