/*
 * Binds one goods bean into a half-screen-wide grid cell and keeps a corner-icon load from landing
 * on a recycled cell. The constructor finds the child views and sizes the cell once. setData then
 * picks one of two layouts: a full product card when holder_text is empty and a title exists,
 * otherwise a single stretched image with an optional caption overlay. Both layouts then set the
 * tag, content description, advert icon and corner tag. setClick only stores the listener and
 * setData attaches it, so setClick must come first for a bind to pick it up.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.block.BlockTitleView;
import com.pelvolin.ui.shoppingcart.price.PriceStyleViewFactory;

public class GoodsViewHolder extends BlockViewHolder {
    protected View bottomView;
    protected View coverageLayout;
    protected ImageView mainImageView;
    protected ImageView tagIconView, activityIconView, advertIconView;
    protected TextView cateNameView, titleTextView;
    protected BlockTitleView blockTitleView;
    protected TextView statusTextView, stockTextView, descriptionTextView;
    protected LinearLayout priceListLayout;

    /**
     * Cell sizes in pixels; itemHeight is recomputed on each bind to add the bean's top margin.
     */
    protected int itemWidth, itemHeight, infoHeight;

    /**
     * Held until the next setData attaches it to the cell; if it is still null then, the cell gets
     * no listener.
     */
    protected View.OnClickListener clickListener;

    // Price-corner URL the holder is currently bound to; null when no corner icon is expected.
    private String boundCornerUrl;

    public GoodsViewHolder(View itemView) {
        super(itemView);
        mainImageView = (ImageView) itemView.findViewById(R.id.block_main_img);
        bottomView = itemView.findViewById(R.id.bottomView);
        coverageLayout = itemView.findViewById(R.id.coverageLayout);
        cateNameView = (TextView) coverageLayout.findViewById(R.id.cateName);
        activityIconView = (ImageView) itemView.findViewById(R.id.activityIcon);
        advertIconView = (ImageView) itemView.findViewById(R.id.advertIcon);
        tagIconView = (ImageView) itemView.findViewById(R.id.tagIcon);
        titleTextView = (TextView) itemView.findViewById(R.id.titleTv);
        blockTitleView = (BlockTitleView) itemView.findViewById(R.id.titleView);
        priceListLayout = (LinearLayout) itemView.findViewById(R.id.priceList);
        statusTextView = (TextView) itemView.findViewById(R.id.blockStatus);
        stockTextView = (TextView) itemView.findViewById(R.id.blockStock);
        descriptionTextView = (TextView) itemView.findViewById(R.id.blockDescribtion);

        applyItemSize();
    }

    /**
     * Two cells fill the short screen side less a 2dp gutter, each with a 94dp info strip below a
     * square image. For example, if the short side is 1080px and 2dp converts to 6px, itemWidth is
     * (1080 - 6) / 2 = 537, and with 94dp as 282px itemHeight is 819.
     */
    protected void applyItemSize() {
        infoHeight = MiscUtils.dpToPx(94f);
        itemWidth = (MiscUtils.getScreenShortSide() - GoodsListUtils.dpToPx(2f)) / 2;
        itemHeight = itemWidth + infoHeight;

        // Fresh layout params replace whatever the inflated item had; setData later changes only
        // their height.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(itemWidth, itemHeight);
        itemView.setLayoutParams(lp);
    }

    @Override
    public void setData(JPGoodsBean bean) {
        // Cleared first so that a corner bitmap still loading for the previous bean fails the URL
        // check in its callback and is dropped.
        boundCornerUrl = null;
        if (bean != null) {
            // A null bean hid the cell on an earlier bind, so a recycled holder must be made
            // visible again.
            if (itemView.getVisibility() != View.VISIBLE) {
                itemView.setVisibility(View.VISIBLE);
            }

            // The top margin becomes padding inside the cell, so the height grows by the same
            // amount to keep the image and info strip at full size.
            itemHeight = itemWidth + infoHeight + GoodsListUtils.getDimensionPx(bean.getMargin_top());
            itemView.getLayoutParams().height = itemHeight;
            itemView.setPadding(0, GoodsListUtils.getDimensionPx(bean.getMargin_top()), 0, 0);
            // The card layout is used only when there is no caption text and a title exists; every
            // other case, including an empty title, uses the image-only layout.
            if (TextUtils.isEmpty(bean.holder_text) && !TextUtils.isEmpty(bean.getTitle())) {
                mainImageView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                // Square image, letterboxed with FIT_CENTER so the whole picture shows inside the
                // cell width.
                GoodsListUtils.setImageSize(mainImageView, itemWidth, itemWidth);
                mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideImageManager.getInstance().loadImage((Activity) mContext, bean.getPic_url(), 16, mainImageView);
                coverageLayout.setVisibility(View.GONE);
                itemView.setOnClickListener(clickListener);
                // The corner icon view stays visible while its bitmap loads; a failed load hides
                // it again.
                if (TextUtils.isEmpty(bean.getPrice_corner())) {
                    activityIconView.setVisibility(View.GONE);
                } else {
                    activityIconView.setVisibility(View.VISIBLE);
                    loadPriceCornerIcon(bean.getPrice_corner());
                }
                titleTextView.setText(bean.getTitle());
                blockTitleView.setData(bean);
                // Price views are rebuilt from scratch on each bind because a recycled holder
                // still holds the previous bean's views; the last entry is flagged to the factory.
                priceListLayout.removeAllViews();
                if (!MiscUtils.isEmpty(bean.priceList)) {
                    for (int i = 0; i < bean.priceList.size(); i++) {
                        priceListLayout.addView(PriceStyleViewFactory.createPriceView(mContext, bean.priceList.get(i), i == bean.priceList.size() - 1));
                    }
                }
                String status = bean.getStatus();
                String text = bean.getStatus_txt();
                // Both labels start hidden so a recycled cell never keeps an old label, and at
                // most one is shown. Statuses 3, 4 and 5 show the status label even with empty
                // text, 7 shows it only with text, and 6, 8 and 9 show the stock label only with
                // text.
                statusTextView.setVisibility(View.GONE);
                stockTextView.setVisibility(View.GONE);
                if ("3".equals(status) || "4".equals(status) || "5".equals(status) || ("7".equals(status) && !TextUtils.isEmpty(text))) {
                    statusTextView.setVisibility(View.VISIBLE);
                    statusTextView.setText(text);
                } else if (("6".equals(status) || "8".equals(status) || "9".equals(status)) && !TextUtils.isEmpty(text)) {
                    stockTextView.setVisibility(View.VISIBLE);
                    stockTextView.setText(text);
                }
                // The description is possible_commissions passed through
                // GoodsListUtils.getDebugEmpty, and its view is hidden when the result is empty.
                String descTxt = GoodsListUtils.getDebugEmpty(bean.getPossible_commissions());
                if (!TextUtils.isEmpty(descTxt)) {
                    descriptionTextView.setVisibility(View.VISIBLE);
                    descriptionTextView.setText(descTxt);
                } else {
                    descriptionTextView.setVisibility(View.GONE);
                }
            } else {
                // Image-only layout: the image spans the whole cell height, stretched with FIT_XY,
                // and the info strip is hidden.
                GoodsListUtils.setImageSize(mainImageView, itemWidth, itemHeight);
                mainImageView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);

                mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                GlideImageManager.getInstance().loadImage((Activity) mContext, bean.getPic_url(), 4, mainImageView);
                itemView.setOnClickListener(clickListener);

                // The caption overlay needs both caption text and a jump URL.
                if (!TextUtils.isEmpty(bean.holder_text) && !TextUtils.isEmpty(bean.getGoods_jump_url())) {
                    coverageLayout.setVisibility(View.VISIBLE);
                    cateNameView.setText(bean.holder_text);
                } else {
                    coverageLayout.setVisibility(View.GONE);
                }
            }
            //通用部分
            itemView.setTag(R.id.block_goods, bean);
            itemView.setContentDescription(bean.getTitle());
            // The advert and corner icons are hidden when their URL is empty, so a recycled cell
            // never keeps the previous bean's icon.
            if (TextUtils.isEmpty(bean.ad_icon_url)) {
                advertIconView.setVisibility(View.GONE);
            } else {
                advertIconView.setVisibility(View.VISIBLE);
                GlideImageManager.getInstance().loadImage((Activity) mContext, bean.ad_icon_url, 3, advertIconView);
            }
            if (TextUtils.isEmpty(bean.getCorner())) {
                tagIconView.setVisibility(View.GONE);
            } else {
                tagIconView.setVisibility(View.VISIBLE);
                GlideImageManager.getInstance().loadImage((Activity) mContext, bean.getCorner(), 3, tagIconView);
            }
        } else {
            // A null bean hides the cell but leaves its earlier content and listener in place.
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the corner bitmap through the application context and remembers its URL. Both
     * callbacks compare their URL with boundCornerUrl and do nothing if the holder has since been
     * rebound to another URL or to a bean with none.
     */
    private void loadPriceCornerIcon(final String iconUrl) {
        boundCornerUrl = iconUrl;
        GlideImageManager.getInstance().loadBitmap(AppEngine.getApplication(), iconUrl, new SimpleTarget() {
            @Override
            public void onResourceReady(Object o, GlideAnimation glideAnimation) {
                if (!iconUrl.equals(boundCornerUrl)) {
                    return;
                }
                showCornerBitmap((Bitmap) o, glideAnimation);
            }

            // Not an override; it is called only from onResourceReady once the URL check passes.
            public void showCornerBitmap(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                // 按图片宽高比设置角标宽度，高度固定为12dp
                float w2hRatio = resource.getWidth() == 0 || resource.getHeight() == 0 ? 1 : (float) resource.getWidth() / (float) resource.getHeight();
                // For example, a 60x20 bitmap gives a ratio of 3, so with 12dp as 36px the icon is
                // 108px wide.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activityIconView.getLayoutParams();
                lp.height = MiscUtils.dpToPx(12f);
                lp.width = (int) (w2hRatio * lp.height);
                activityIconView.setLayoutParams(lp);
                activityIconView.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (!iconUrl.equals(boundCornerUrl)) {
                    return;
                }
                activityIconView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setClick(View.OnClickListener l) {
        //给item设置点击事件
        this.clickListener = l;
    }

    /**
     * Defers to the base class, whose version does nothing.
     */
    @Override
    public void setFavorClick(View.OnClickListener l) {
        //设置点击收藏
        super.setFavorClick(l);
    }

    /**
     * Bottom clicks are ignored by this holder.
     */
    @Override
    public void setBottomClick(View.OnClickListener l) {
    }
}
