/*
 * Binds one goods card in a two-column grid. Normally it shows a square product image over a
 * bottom area with title, labels, a price row, status text, a commission line and an optional
 * earnings row. For placeholder items it shows a full-card image with an optional category overlay
 * instead. initSize fixes the width and base height, and setData recomputes the height for each
 * item before choosing a layout. The price-corner icon loads asynchronously, and its URL is kept
 * in a field so that late results for an earlier item are dropped.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.shoppingcart.price.PriceStyleViewFactory;

public class NewGoodsBlockHolder extends BlockViewHolder {

    protected View.OnClickListener clickListener;

    protected ImageView mainImage;
    protected View bottomView;
    protected View coverageLayout;
    protected TextView cateNameText;

    protected ImageView activityIcon;
    protected ImageView advertIcon;
    protected ImageView tagIcon;
    protected TextView favorableRateText;
    protected TextView leftPriceText;       //左标签

    protected TextView salesCountText;        //右标签
    protected TextView titleText;

    protected LinearLayout priceList;

    protected TextView blockStatusText; //关闭、抢完等状态
    protected TextView blockStockText;

    protected TextView blockDescribeText;

    protected LinearLayout takeMoneyLayout;
    protected TextView selfMoneyText;
    protected TextView updateMoneyText;

    /**
     * itemHeight starts as the base card height; each bind makes it the full height, including the
     * top margin and any earnings row.
     */
    protected int baseHeight;
    protected int itemWidth;
    protected int itemHeight;

    private String activityIconUrl;

    public NewGoodsBlockHolder(View itemView) {
        super(itemView);

        mainImage = (ImageView) itemView.findViewById(R.id.block_main_img);
        bottomView = itemView.findViewById(R.id.bottomView);
        coverageLayout = itemView.findViewById(R.id.coverageLayout);
        cateNameText = (TextView) coverageLayout.findViewById(R.id.cateName);

        activityIcon = (ImageView) itemView.findViewById(R.id.activityIcon);
        advertIcon = (ImageView) itemView.findViewById(R.id.advertIcon);
        tagIcon = (ImageView) itemView.findViewById(R.id.tagIcon);
        favorableRateText = (TextView) itemView.findViewById(R.id.favorableRateTv);
        leftPriceText = (TextView) itemView.findViewById(R.id.leftPrice);
        // The strike-through flag is set once on the paint, so every later setText on the left
        // price keeps it.
        leftPriceText.getPaint().setFlags(leftPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        salesCountText = (TextView) itemView.findViewById(R.id.salesCountTv);
        titleText = (TextView) itemView.findViewById(R.id.titleTv);
        priceList = (LinearLayout) itemView.findViewById(R.id.priceList);

        blockStatusText = (TextView) itemView.findViewById(R.id.blockStatus);
        blockStockText = (TextView) itemView.findViewById(R.id.blockStock);

        blockDescribeText = (TextView) itemView.findViewById(R.id.blockDescribtion);

        takeMoneyLayout = (LinearLayout) itemView.findViewById(R.id.takeMoneyLl);
        selfMoneyText = (TextView) itemView.findViewById(R.id.selfMoney);
        updateMoneyText = (TextView) itemView.findViewById(R.id.updateMoney);

        initSize();


    }

    /**
     * At a 1080px short side and density 3 the card is 537px wide and 537 + 282 = 819px tall.
     * These params replace the root ones that were ignored by inflating without a parent.
     */
    protected void initSize() {
        baseHeight = MiscUtils.dpToPx(94.0F);
        itemWidth = (MiscUtils.getScreenShortSide() - GoodsListUtils.dpToPx(2.0F)) / 2;
        itemHeight = itemWidth + baseHeight;
        ViewGroup.MarginLayoutParams itemLp = new ViewGroup.MarginLayoutParams(itemWidth, itemHeight);
        itemView.setLayoutParams(itemLp);

    }

    @Override
    public void setClick(View.OnClickListener mListener) {
        clickListener = mListener;

    }

    @Override
    public void setFavorClick(View.OnClickListener mListener) {
        super.setFavorClick(mListener);
    }

    @Override
    public void setBottomClick(View.OnClickListener listener) {

    }

    @Override
    public void setData(JPGoodsBean itemData) {

        if (itemData != null) {
            if (itemView.getVisibility() != View.VISIBLE) {
                itemView.setVisibility(View.VISIBLE);
            }

            // For example, with a 10px top margin and the earnings row at density 3, the height is
            // 537 + 282 + 10 + 90 = 919px.
            itemHeight = itemWidth + baseHeight + GoodsListUtils.getDimensionPx(itemData.getMargin_top());
            // When GoodsListUtils.shouldShowList passes, the cell grows 30dp for
            // takeMoneyLayout, which is shown below.
            boolean hasTakeMoney = GoodsListUtils.shouldShowList(itemData.getSelfMoney());
            if (hasTakeMoney) {
                itemHeight += MiscUtils.dpToPx(30.0F);
            }

            ViewGroup.LayoutParams itemViewLp = itemView.getLayoutParams();
            itemViewLp.height = itemHeight;
            // Top padding equal to the margin keeps the margin inside the card, whose height above
            // already includes it.
            itemView.setPadding(0, GoodsListUtils.getDimensionPx(itemData.getMargin_top()), 0, 0);


            // The full goods layout needs an empty holder_text and a non-empty title; any other
            // item is shown as a placeholder drawn as one image.
            if (TextUtils.isEmpty(itemData.holder_text) && !TextUtils.isEmpty(itemData.getTitle())) {
                mainImage.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                GoodsListUtils.setImageSize(mainImage, itemWidth, itemWidth);
                mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideImageManager.getInstance().loadImage((Activity) mContext, itemData.getPic_url(), 16, mainImage);

                coverageLayout.setVisibility(View.GONE);
                itemView.setOnClickListener(clickListener);

                // Clearing activityIconUrl when there is no price corner makes any icon load still
                // pending from an earlier bind discard its result.
                if (TextUtils.isEmpty(itemData.getPrice_corner())) {
                    activityIconUrl = null;
                    activityIcon.setVisibility(View.GONE);
                } else {
                    activityIcon.setVisibility(View.VISIBLE);
                    loadActivityIcon(itemData.getPrice_corner());
                }

                titleText.setText(itemData.getTitle());

                // With no bottomTexts, these three views are cleared so no text from the last bind
                // remains.
                if (itemData.bottomTexts != null) {
                    favorableRateText.setText(itemData.bottomTexts.leftText);
                    leftPriceText.setText(itemData.bottomTexts.leftPrice);
                    salesCountText.setText(itemData.bottomTexts.rightText);
                } else {
                    favorableRateText.setText("");
                    leftPriceText.setText("");
                    salesCountText.setText("");
                }

                // The price views are rebuilt on every bind, and only the last entry gets true as
                // the final argument; with three entries, that is index 2.
                priceList.removeAllViews();
                if (!MiscUtils.isEmpty(itemData.priceList)) {
                    for (int i = 0; i < itemData.priceList.size(); i++) {
                        priceList.addView(PriceStyleViewFactory.createPriceView(mContext, itemData.priceList.get(i), (i == itemData.priceList.size() - 1)));
                    }
                }

                //设置商品block关闭，抢完缺货状态
                String status = itemData.getStatus();
                String status_txt = itemData.getStatus_txt();
                blockStatusText.setVisibility(View.GONE);
                blockStockText.setVisibility(View.GONE);
                // Because && binds tighter than ||, statuses 3, 4 and 5 show blockStatusText even
                // when status_txt is empty, while 7 needs non-empty text; 6, 8 and 9 use
                // blockStockText and also need text.
                if (("3".equals(status) || "4".equals(status) ||
                        "5".equals(status)) || "7".equals(status)
                        && !TextUtils.isEmpty(status_txt)) {
                    blockStatusText.setVisibility(View.VISIBLE);
                    blockStatusText.setText(status_txt);
                } else if (("6".equals(status) || "8".equals(status) ||
                        "9".equals(status)) && !TextUtils.isEmpty(status_txt)) {
                    blockStockText.setVisibility(View.VISIBLE);
                    blockStockText.setText(status_txt);
                }

                // setTextOrHide shows the text from getLevelItem, or hides the view when that text
                // is null or empty.
                String myDescribe = GoodsListUtils.getLevelItem(itemData.getPossible_commissions());
                setTextOrHide(blockDescribeText, myDescribe);

                if (hasTakeMoney) {
                    takeMoneyLayout.setVisibility(View.VISIBLE);
                    setTextOrHide(selfMoneyText, GoodsListUtils.getLevelItem(itemData.getSelfMoney()));
                    setTextOrHide(updateMoneyText, GoodsListUtils.getLevelItem(itemData.getUpdateMoney()));

                } else {
                    takeMoneyLayout.setVisibility(View.GONE);
                }

            } else {
                // Placeholder cards stretch the image over the whole card height, margin included,
                // and hide the bottom area.
                GoodsListUtils.setImageSize(mainImage, itemWidth, itemHeight);
                mainImage.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);
                mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
                GlideImageManager.getInstance().loadImage((Activity) mContext, itemData.getPic_url(), 4, mainImage);
                itemView.setOnClickListener(clickListener);

                // The holder_text overlay appears only when a jump URL is also present.
                if (!TextUtils.isEmpty(itemData.holder_text) && !TextUtils.isEmpty(itemData.getGoods_jump_url())) {
                    coverageLayout.setVisibility(View.VISIBLE);
                    cateNameText.setText(itemData.holder_text);
                } else {
                    coverageLayout.setVisibility(View.GONE);
                }

            }

            // Both branches tag the bean under R.id.block_goods for the click listener and use the
            // title as the content description.
            itemView.setTag(R.id.block_goods, itemData);
            itemView.setContentDescription(itemData.getTitle());

            // The ad and corner icons show only for a non-empty URL and are hidden otherwise, so a
            // recycled view does not keep a previous icon.
            if (TextUtils.isEmpty(itemData.ad_icon_url)) {
                advertIcon.setVisibility(View.GONE);
            } else {
                advertIcon.setVisibility(View.VISIBLE);
                GlideImageManager.getInstance().loadImage((Activity) mContext, itemData.ad_icon_url, 3, advertIcon);
            }

            if (TextUtils.isEmpty(itemData.getCorner())) {
                tagIcon.setVisibility(View.GONE);
            } else {
                tagIcon.setVisibility(View.VISIBLE);
                GlideImageManager.getInstance().loadImage((Activity) mContext, itemData.getCorner(), 3, tagIcon);
            }


        } else {
            // A null item hides the card; the next non-null bind shows it again.
            itemView.setVisibility(View.GONE);
        }


    }

    /**
     * Loads the icon as a bitmap through the application context and sizes it to 12dp high,
     * keeping its aspect ratio. activityIconUrl is set before the load starts, and each callback
     * returns early if the field no longer matches, so a holder rebound to another item ignores
     * the older load.
     */
    private void loadActivityIcon(final String icon_url) {
        activityIconUrl = icon_url;
        Context context = AppEngine.getApplication();
        GlideImageManager.getInstance().loadBitmap(context, icon_url, new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                if (!TextUtils.equals(icon_url, activityIconUrl)) {
                    return;
                }

                float ratioXY = 1.f;
                // A zero width or height leaves the ratio at 1, making the icon square. For
                // example, a 48 by 24 bitmap gives a ratio of 2, which at density 3 becomes 36px
                // high and 72px wide.
                if (bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                    ratioXY = (float) bitmap.getWidth() / bitmap.getHeight();
                }

                // The icon's parent must be a LinearLayout for this cast to succeed.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activityIcon.getLayoutParams();
                params.height = MiscUtils.dpToPx(12.0F);
                params.width = (int) (ratioXY * params.height);
                activityIcon.setLayoutParams(params);

                activityIcon.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (!TextUtils.equals(icon_url, activityIconUrl)) {
                    return;
                }
                // A failed load hides the icon that setData made visible before starting the load.
                activityIcon.setVisibility(View.GONE);
            }
        });
    }

    private void setTextOrHide(TextView tv, String content) {
        if (!TextUtils.isEmpty(content)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(content);
        } else {
            tv.setVisibility(View.GONE);
        }
    }


}
