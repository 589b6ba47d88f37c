/*
 * Binds a goods bean to a smaller grid cell that shows one of two layouts. By default it shows a
 * product image above a BlockMinView text block. When the bean has a holder picture, that one
 * picture fills the whole cell instead. The size is computed once from the screen's short side,
 * and each bind grows the height by the bean's top margin, which is applied as top padding.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.block.BlockMinView;

public class BlockMinHolder extends BlockViewHolder {

    private ImageView mainImg;
    private BlockMinView blockMinView;
    private int textHeight;
    private View.OnClickListener clickListener;
    private int itemWidth;
    private int itemHeight;

    public BlockMinHolder(View itemView) {
        super(itemView);
        mainImg = (ImageView) itemView.findViewById(R.id.block_main_img);
        blockMinView = (BlockMinView) itemView.findViewById(R.id.block_min_view);

        textHeight = MiscUtils.dpToPx(78);
        // Half of the short side minus a 0.67dp gap, truncated by integer division; textHeight is
        // then added to get the height.
        itemWidth = (MiscUtils.getScreenShortSide() - GoodsListUtils.dpToPx(0.67f)) / 2;
        itemHeight = itemWidth + textHeight;
        itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(itemWidth, itemHeight));
    }

    @Override
    public void setData(JPGoodsBean bean) {

        if (bean != null) {
            if (itemView.getVisibility() != View.VISIBLE) {
                itemView.setVisibility(View.VISIBLE);
            }
            itemHeight = itemWidth + textHeight + GoodsListUtils.getDimensionPx(bean.getMargin_top());
            itemView.getLayoutParams().height = itemHeight;

            itemView.setPadding(0, GoodsListUtils.getDimensionPx(bean.getMargin_top()), 0, 0);

            GoodsListUtils.setImageSize(mainImg, itemWidth, itemHeight);
            // An empty holder picture selects the normal layout. Otherwise the text block is
            // hidden and the picture fills the cell with FIT_XY and no padding. Both branches set
            // padding and scale type, because the same holder may be reused for either kind of
            // bean.
            if (TextUtils.isEmpty(bean.getHolderPic())) {
                blockMinView.setVisibility(View.VISIBLE);
                blockMinView.setData(bean);
                mainImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mainImg.setPadding(0, 0, 0, textHeight);
                GlideImageManager.getInstance().loadImage((Activity) mContext, bean.getPic_url(), 16, mainImg);
            } else {
                blockMinView.setVisibility(View.GONE);
                mainImg.setPadding(0, 0, 0, 0);
                mainImg.setScaleType(ImageView.ScaleType.FIT_XY);
                GlideImageManager.getInstance().loadImage((Activity) mContext, bean.getHolderPic(), 4, mainImg);
            }
            itemView.setTag(R.id.block_goods, bean);
            itemView.setOnClickListener(clickListener);

            itemView.setContentDescription(bean.getTitle());
        } else {
            // A null bean hides the cell rather than binding it.
            itemView.setVisibility(View.GONE);
        }


    }

    @Override
    public void setClick(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }
}
