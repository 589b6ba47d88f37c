/*
 * Contract the cart screen implements for the code that drives it: methods to show the cart, its
 * rows, the summary, recommendations, side ad, free-buy goods, brand list, messages and loading or
 * empty states, plus queries for the current cart, edit mode, loading-more state, host activity
 * and page tag.
 */
package com.pelvolin.ui.shoppingcart.view;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.shoppingcart.bean.FreebuyGoodItemBean;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBag;
import com.pelvolin.ui.start.bean.SideAdBean;

import java.util.ArrayList;
import java.util.List;

public interface ShoppingBagView extends ContentLayoutProvider<Object, ContentLayout> {

    void showEmptyState();

    void showMessage(String msg);

    void showCart(JPShoppingBag shoppingBag);

    void showItemView(SellShoppingBagItemView sellShoppingBagPlaneItemView);

    void showRecommendGoods(List<JPGoodsBean> data);

    void showSideAd(SideAdBean ad);

    void showTotalCount(int count);

    void showFreebuyGoods(ArrayList<FreebuyGoodItemBean> data);

    void showBrandList(ArrayList<BrandInfoBean> brandList, BrandInfoBean curentBrand, String brandId);

    /**
     * The last five arguments match ShoppingBagBottomView.updateSummary in order and type, with
     * allSelected added in front.
     */
    void showSummary(boolean allSelected, String totalPrice, String unusedValue, String privateInfo, int count, String payText);

    JPShoppingBag getCurrentCart();

    void refreshData();

    boolean isEditMode();

    RxActivity getHostActivity();

    /**
     * 加载更多中
     */
    boolean isLoadingMore();

    void showToast(String s);

    void showLoading();

    String getPageTag();

    /**
     * 设置当前页面contentlayout显示内容
     */
    @Override
    void setNowContentViewLayer(int nowStatue);
}
