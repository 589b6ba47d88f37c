package com.pelvolin.ui.sku.gui;

import com.pelvolin.ui.R;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.presenter.SkuUtils;
import com.pelvolin.ui.sku.view.SkuLayout;

/**
 * A new choice in the SKU layout of {@link SkuSelectorActivity}: a full choice shows its price and
 * values, a partial one the goods price and what is still to choose.
 */
class SkuSelectChangeListener implements SkuLayout.SkuSelectListener {

    private final SkuSelectorActivity activity;

    SkuSelectChangeListener(SkuSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkuSelected(JPTemaiGoodsSku selectedSku) {
        boolean complete = selectedSku != null && activity.skuLayout.getSelectedState() == 0;
        if (complete) {
            activity.priceText = selectedSku.getCprice();
        } else if (activity.skuInfo != null) {
            activity.priceText = activity.skuInfo.getCprice();
        }
        activity.updateSelectedText();
        if (complete) {
            activity.selectedText.setText(activity.context.getString(R.string.sku_selected_pre,
                    SkuUtils.getSkuValueText(selectedSku)));
        } else {
            String tip = activity.skuLayout.getSelectedStateString();
            if (tip != null) {
                activity.selectedText.setText(tip);
            }
        }
    }
}
