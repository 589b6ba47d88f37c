package com.pelvolin.ui.shoppingcart.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.shoppingcart.bean.FreebuyGoodItemBean;
import com.pelvolin.ui.shoppingcart.bean.JPGiftSelectBean;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBag;
import com.pelvolin.ui.start.bean.SideAdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart screen (JPNewShoppingBagActivity) as its presenter, CartActionListener, drives it.
 */
public interface IShoppingBagView {

    Object getDependType();

    RxActivity getHostActivity();

    ContentLayout getContentLayout();

    /** 0 loading, 1 content, 2 empty, 3 error. */
    void setNowContentViewLayer(int layer);

    /** Builds the list from the cart answer. */
    void bindShoppingBag(JPShoppingBag bag);

    JPShoppingBag getShoppingBag();

    /** The bottom bar: shown or not, the total, the reduction, the rule text and the count. */
    void updateBottomBar(boolean show, String totalPrice, String cutPrice, String ruleContent, int number);

    void setTitleRightVisible(int visibility);

    void finishRefresh();

    void showBrandCoupon(List<BrandInfoBean> coupons, String title);

    /** A brand coupon's state after picking it up (the item with couponId). */
    void updateBrandCoupon(boolean loading, String couponId, int state);

    void showGiftSelect(List<JPGiftSelectBean> gifts, String giftId, String key);

    void hideGiftSelect();

    void updateGiftInfo(String key, String title);

    void disableItemView(SellShoppingBagItemView itemView);

    void bindSideAd(SideAdBean sideAdBean);

    void showFreebuyItems(ArrayList<FreebuyGoodItemBean> freebuyList);

    void showYouLikeGoods(List<JPGoodsBean> goods);

    /** The remaining time the title shows, without its brackets. */
    String getCountdownText();

    void delayRefreshUI();
}
