package com.pelvolin.ui.goodsdetail.view;

import android.view.View;

/** A rebate block of several goods (item type 303); bound like FanBlockHolder. */
public class FanMultiBlockHolder extends FanBlockHolder {

    public FanMultiBlockHolder(View itemView) {
        super(itemView);
    }
}
