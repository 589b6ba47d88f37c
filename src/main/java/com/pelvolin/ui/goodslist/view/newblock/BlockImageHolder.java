/*
 * Binds a JPGoodsBean into a half-screen-wide cell: a square image above a BlockPosAdsBottomView
 * filled with coupon tips, title, time left and corner. setupLayout fixes the width and base
 * height once and can be overridden, which SquareBlockHolder does to change the bottom strip.
 * setData then adds margin_top to the height, fills the bottom view and image, and attaches the
 * stored click listener with the bean as the block_goods tag.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.block.BlockPosAdsBottomView;

/**
 * 只有一个图片
 */

public class BlockImageHolder extends BlockViewHolder {

    protected View innerItemView;
    protected int itemHeight;
    protected int itemWidth;
    protected int bottomHeight;
    protected ImageView imageView;
    protected BlockPosAdsBottomView adsBottomView;
    protected View.OnClickListener clickListener;

    public BlockImageHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.block_main_img);
        innerItemView = itemView.findViewById(R.id.innerItemView);
        adsBottomView = (BlockPosAdsBottomView) itemView.findViewById(R.id.block_ads_bottom_view);
        // Runs after every view is looked up, so an overriding setupLayout can already use
        // adsBottomView.
        setupLayout();
    }

    protected void setupLayout() {
        bottomHeight = MiscUtils.dpToPx(56);
        itemWidth = (MiscUtils.getScreenShortSide() - GoodsListUtils.dpToPx(2)) / 2;
        itemHeight = itemWidth + bottomHeight;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void setData(JPGoodsBean goodsData) {
        if (goodsData != null) {
            if (itemView.getVisibility() != View.VISIBLE) {
                itemView.setVisibility(View.VISIBLE);
            }

            // The height grows by the top padding set below, so the image and bottom strip keep
            // their size.
            itemHeight = itemWidth + bottomHeight + GoodsListUtils.getDimensionPx(goodsData.getMargin_top());
            itemView.getLayoutParams().height = itemHeight;
            itemView.setPadding(0, GoodsListUtils.getDimensionPx(goodsData.getMargin_top()), 0, 0);

            adsBottomView.setData(goodsData.getCoupon_tips(), goodsData.getTitle(), goodsData.getTime_left(), goodsData.getCorner());

            GoodsListUtils.setImageSize(imageView, itemWidth, itemWidth);
            // FIT_XY stretches the picture to the itemWidth square whatever its aspect.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(0, 0, 0, 0);
            GlideImageManager.getInstance().loadImage((Activity) mContext, goodsData.getPic_url(), 16, imageView);

            itemView.setOnClickListener(clickListener);
            itemView.setTag(R.id.block_goods, goodsData);
            itemView.setContentDescription(goodsData.getTitle());

        } else {
            // A null bean hides the cell; the visibility check above restores it on the next bind.
            itemView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setClick(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setFavorClick(View.OnClickListener favorClickListener) {
        super.setFavorClick(favorClickListener);
    }

    /**
     * The bottom-click listener is not kept; this cell only reacts through the item-wide click
     * listener.
     */
    @Override
    public void setBottomClick(View.OnClickListener bottomClickListener) {
    }

}
