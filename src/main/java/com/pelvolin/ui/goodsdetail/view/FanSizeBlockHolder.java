package com.pelvolin.ui.goodsdetail.view;

import android.view.View;

/** A rebate goods block with its sizes (item type 304); bound like FanBlockHolder. */
public class FanSizeBlockHolder extends FanBlockHolder {

    public FanSizeBlockHolder(View itemView) {
        super(itemView);
    }
}
