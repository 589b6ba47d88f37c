package com.pelvolin.ui.goodsdetail.view;

import android.view.View;

import com.pelvolin.ui.goodslist.view.newblock.BlockDetailHolder;

/** A rebate goods block (item type 301): bound like a plain goods block (BlockDetailHolder) from block_view. */
public class FanBlockHolder extends BlockDetailHolder {

    public FanBlockHolder(View itemView) {
        super(itemView);
    }
}
