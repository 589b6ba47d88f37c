/*
 * Makes BlockImageHolder's cell use an 80 dp bottom strip instead of 56 dp, and passes the cell
 * width and that height to the bottom ads view.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.view.View;
import android.view.ViewGroup;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

/**
 * 正方形图片
 */

public class SquareBlockHolder extends BlockImageHolder {

    public SquareBlockHolder(View itemView) {
        super(itemView);

    }

    /**
     * Runs from the base constructor after adsBottomView is found, so it is already set when
     * setSize is called.
     */
    @Override
    protected void setupLayout() {
        bottomHeight = MiscUtils.dpToPx(80);
        itemWidth = (MiscUtils.getScreenShortSide() - GoodsListUtils.dpToPx(2)) / 2;
        itemHeight = itemWidth + bottomHeight;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
        itemView.setLayoutParams(layoutParams);
        adsBottomView.setSize(itemWidth, bottomHeight);
    }

}
