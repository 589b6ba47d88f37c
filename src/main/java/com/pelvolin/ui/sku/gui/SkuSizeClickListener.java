package com.pelvolin.ui.sku.gui;

import android.view.View;

import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.view.SkuLayout;

/** A tap on a size of {@link SkuSelectorActivity}: a sold-out size offers its price-drop remind. */
class SkuSizeClickListener implements SkuLayout.SizeClickListener {

    private final SkuSelectorActivity activity;

    SkuSizeClickListener(SkuSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeClicked(View btn, JPTemaiGoodsSku sku) {
        activity.skuRequest.showSizeTable(btn, sku, activity.goodsId, activity.skuList);
    }
}
