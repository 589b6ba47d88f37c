package com.pelvolin.ui.shoppingcart.gui;

import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.List;

/**
 * Reports the "you may like" goods visible once the rows are laid out.
 */
class ExposeRunnable implements Runnable {

    final JPNewShoppingBagActivity activity;
    final List<JPGoodsBean> goods;

    ExposeRunnable(JPNewShoppingBagActivity activity, List<JPGoodsBean> goods) {
        this.activity = activity;
        this.goods = goods;
    }

    @Override
    public void run() {
        int scrolled = activity.scrollView == null ? 0 : activity.scrollView.getScrollY();
        activity.bagAdapter.checkVisibleGoods(scrolled, goods);
    }
}
