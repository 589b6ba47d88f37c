package com.pelvolin.ui.sku.gui;

import com.pelvolin.ui.sku.view.SkuContentLayout;

/** A tap on the SKU error view of {@link SkuSelectorActivity} loads the SKUs again. */
class SkuContentReloadListener implements SkuContentLayout.OnReloadListener {

    private final SkuSelectorActivity activity;

    SkuContentReloadListener(SkuSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReload() {
        activity.contentLayout.showLoading();
        activity.loadSkuData();
    }
}
