package com.pelvolin.ui.sku.gui;

import com.base.http.MapBean;
import com.pelvolin.ui.common.callback.ActivityRequestCallback;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

import java.util.ArrayList;

/**
 * The SKU answer of {@link SkuSelectorActivity}: on "1000" it keeps the SKU list and info, the
 * goods price and pictures to fall back on, and shows the SKUs; otherwise the page fails.
 */
class SkuLoadCallback extends ActivityRequestCallback {

    private final SkuSelectorActivity activity;

    SkuLoadCallback(SkuSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleResponse(String code, MapBean result) {
        if (activity.isFinishing()) {
            return;
        }
        if (!"1000".equals(code) || result.getOfType("sku_info") == null) {
            activity.onSkuLoadFail();
            return;
        }
        activity.skuInfo = (JPTemaiSkuInfoBean) result.getOfType("sku_info");
        activity.skuList = (ArrayList<JPTemaiGoodsSku>) result.getOfType("sku");
        activity.priceText = activity.skuInfo.getCprice();
        activity.fallbackImageUrl = activity.skuInfo.getGoods_pic_url();
        activity.fallbackDetailUrl = activity.skuInfo.getGoods_origin_url();
        activity.contentLayout.showContent();
        activity.onSkuLoaded();
    }
}
