package com.pelvolin.ui.shoppingcart.gui;

import android.view.View;

import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;

/**
 * A long press on a goods of the cart: its menu (delete, to the favourites).
 */
class GoodsLongClickListener implements View.OnLongClickListener {

    final JPNewShoppingBagActivity activity;
    final JPShoppingBagGoods goods;

    GoodsLongClickListener(JPNewShoppingBagActivity activity, JPShoppingBagGoods goods) {
        this.activity = activity;
        this.goods = goods;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.bagAdapter.showGoodsActionMenu(activity, goods, 1);
        return true;
    }
}
