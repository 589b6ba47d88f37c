package com.pelvolin.ui.shoppingcart.gui;

import android.view.View;

import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;

/**
 * A long press on an invalid goods: its menu, for the invalid list.
 */
class HistoryGoodsLongClickListener implements View.OnLongClickListener {

    final JPNewShoppingBagActivity activity;
    final JPShoppingBagGoods goods;

    HistoryGoodsLongClickListener(JPNewShoppingBagActivity activity, JPShoppingBagGoods goods) {
        this.activity = activity;
        this.goods = goods;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.bagAdapter.showGoodsActionMenu(activity, goods, 2);
        return true;
    }
}
