package com.pelvolin.ui.shoppingcart.manager;

import android.text.TextUtils;

import com.base.http.Controller;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingGoodsBean;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingCartPresenter;

/**
 * Keeps the cart screens up to date from the pages that change the cart (order confirm, order
 * list, the home entry), and handles the taps on the cart's goods cells.
 */
public class CartRefreshHelper {

    /**
     * Marks the cart for a reload the next time it is shown, e.g. after goods were bought or
     * deleted elsewhere.
     */
    public static void setNeedRefresh(boolean needRefresh) {
        ShoppingCartPresenter.setNeedRefresh(needRefresh);
    }

    /**
     * Opens the cart; reset asks it to start afresh (scrolled to the top, reloaded).
     */
    public static void refresh(boolean reset) {
        CartActionListener.openShoppingBag(reset);
    }

    /**
     * A goods cell was tapped: opens the page its jump url names.
     */
    public void onGoodsClick(JPShoppingGoodsBean goods) {
        if (goods != null && !TextUtils.isEmpty(goods.getGoods_jump_url())) {
            Controller.startActivityByUrl(goods.getGoods_jump_url());
        }
    }
}
