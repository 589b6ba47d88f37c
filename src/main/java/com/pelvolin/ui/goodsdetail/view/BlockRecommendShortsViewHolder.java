/*
 * Sizes a recommendation card to a fixed 120dp width, with a square 120dp image area above a 56dp
 * bottom strip, replacing the default block sizing.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.ui.goodslist.view.newblock.DefaultBlockViewHolder;

public class BlockRecommendShortsViewHolder extends DefaultBlockViewHolder {

    public BlockRecommendShortsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initWidthAndHeight() {
        mWidth = DisplayUtils.dp2px(120.0F);
        bottomHeight = DisplayUtils.dp2px(56.0F);
        // The item height is the square side plus the strip, e.g. 120dp + 56dp = 176dp converted
        // to pixels.
        mHeight = mWidth + bottomHeight;
        ViewGroup.MarginLayoutParams location = new ViewGroup.MarginLayoutParams(mWidth, mHeight);
        itemView.setLayoutParams(location);

        // 跟主图保持一致，以免预显示的时候图片变形
        blockView.setSize(mWidth, mWidth, bottomHeight);
        blockView.setPadding(0);
    }
}
