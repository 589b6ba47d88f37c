package com.pelvolin.ui.shoppingcart.gui;

import com.base.ib.view.MyScrollView;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.List;

/**
 * The list stopped scrolling: the "you may like" goods now visible are reported.
 */
class ScrollStoppedListener implements MyScrollView.OnScrollStoppedListener {

    final JPNewShoppingBagActivity activity;
    final List<JPGoodsBean> goods;

    ScrollStoppedListener(JPNewShoppingBagActivity activity, List<JPGoodsBean> goods) {
        this.activity = activity;
        this.goods = goods;
    }

    @Override
    public void onScrollStopped() {
        activity.bagAdapter.checkVisibleGoods(activity.scrollView.getScrollY(), goods);
    }
}
