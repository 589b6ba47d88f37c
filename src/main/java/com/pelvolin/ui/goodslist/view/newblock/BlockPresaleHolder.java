/*
 * Binds a JPGoodsBean into a half-screen-wide presale cell: a BlockPresaleView filled from the
 * bean, with a picture drawn above the bottom strip. The constructor fixes the width and base
 * height from the screen's short side. setData adds margin_top to the height, loads the image, and
 * attaches the listener stored by setClick, tagging the cell with the bean.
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
import com.pelvolin.ui.goodslist.view.block.BlockPresaleView;

public class BlockPresaleHolder extends BlockViewHolder {

    private int itemHeight;
    private int itemWidth;
    private int bottomHeight;
    private ImageView imageView;
    private BlockPresaleView presaleView;
    private View.OnClickListener clickListener;

    public BlockPresaleHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.block_main_img);
        presaleView = (BlockPresaleView) itemView.findViewById(R.id.block_presale_view);
        bottomHeight = MiscUtils.dpToPx(56);
        itemWidth = (MiscUtils.getScreenShortSide() - GoodsListUtils.dpToPx(2)) / 2;
        itemHeight = itemWidth + bottomHeight;
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(itemWidth, itemHeight);
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void setData(JPGoodsBean goodsData) {
        if (goodsData != null) {

            if (itemView.getVisibility() != View.VISIBLE) {
                itemView.setVisibility(View.VISIBLE);
            }

            // Adding margin_top keeps the content height constant once the top padding is applied.
            itemHeight = itemWidth + bottomHeight + GoodsListUtils.getDimensionPx(goodsData.getMargin_top());
            itemView.getLayoutParams().height = itemHeight;
            itemView.setPadding(0, GoodsListUtils.getDimensionPx(goodsData.getMargin_top()), 0, 0);

            presaleView.setData(goodsData);

            // The image view spans the whole cell; the bottomHeight padding below confines the
            // FIT_CENTER picture to the area above the bottom strip.
            GoodsListUtils.setImageSize(imageView, itemWidth, itemHeight);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            imageView.setPadding(0, 0, 0, bottomHeight);
            GlideImageManager.getInstance().loadImage((Activity) mContext, goodsData.getPic_url(), 16, imageView);

            itemView.setOnClickListener(clickListener);
            itemView.setTag(R.id.block_goods, goodsData);
            itemView.setContentDescription(goodsData.getTitle());

        } else {
            // A null bean hides the cell until a later non-null bind.
            itemView.setVisibility(View.GONE);
        }

    }

    /**
     * Only stored; it takes effect at the next setData.
     */
    @Override
    public void setClick(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
