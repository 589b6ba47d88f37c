package com.pelvolin.ui.goodsdetail.view;

import android.view.View;

/** A rebate goods block led by its picture (item type 302); bound like FanBlockHolder. */
public class FanPicBlockHolder extends FanBlockHolder {

    public FanPicBlockHolder(View itemView) {
        super(itemView);
    }
}
