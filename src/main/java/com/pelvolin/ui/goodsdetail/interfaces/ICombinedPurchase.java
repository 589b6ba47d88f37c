/*
 * Declares the contract for a combined-purchase screen. The presenter serves package beans one at
 * a time by index or as the whole list, and handles tab, detail and cart clicks. Two views show
 * tab scrolling, prices and add-to-cart results.
 */
package com.pelvolin.ui.goodsdetail.interfaces;

import com.pelvolin.ui.goodsdetail.bean.CombinedPurchasePackageBean;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

import java.util.List;

public interface ICombinedPurchase {
    interface Presenter {
        CombinedPurchasePackageBean getData(int index);

        List<CombinedPurchasePackageBean> getData();

        void scrollToTab(int index);

        void updatePriceView(int position);

        void clickToDetail();

        void updateCurrentPriceView();

        String getSeletorTips(JPTemaiGoodsSku skuInfo, JPTemaiSkuInfoBean skuSelectInfo);

        void clickAddToShoppingCart();

        void clickGoToShoppingCart();
    }

    interface ContentView {

        void scrollToTab(int position);

        /**
         * Takes three price strings that are ready to show, whereas the presenter's
         * updatePriceView takes only a position.
         */
        void updatePriceView(String totalOriginPrice, String totalPrice, String totalSavedPrice);
    }

    interface ShoppingCartView {
        void showLoading(int type);

        void addToShoppingCartFail(String tips);

        void showToast(String tips);

        /**
         * Success carries a count and the sku id.
         */
        void addToShoppingCartSuc(int count, long skuId);
    }
}
