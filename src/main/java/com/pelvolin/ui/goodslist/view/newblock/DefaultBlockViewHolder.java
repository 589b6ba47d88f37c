package com.pelvolin.ui.goodslist.view.newblock;

import android.view.View;

/**
 * The plain goods cell (block_view) of lists outside the home feed. Subclasses size the cell in
 * initWidthAndHeight (mWidth, mHeight, bottomHeight); by default it is the half-width grid cell.
 */
public class DefaultBlockViewHolder extends BlockDetailHolder {

    protected int mWidth;
    protected int mHeight;

    public DefaultBlockViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        mWidth = itemWidth;
        mHeight = itemHeight;
        initWidthAndHeight();
        itemWidth = mWidth;
        itemHeight = mHeight;
    }

    protected void initWidthAndHeight() {
    }
}
