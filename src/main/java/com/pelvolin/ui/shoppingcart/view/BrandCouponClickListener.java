/*
 * Click listener for a goods row's coupon line. A tap hands the brand list and sheet title it was
 * built with to the cart's action listener, which shows the brand's coupons.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.view.View;

import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;

import java.util.List;

/**
 * The coupon line under a goods: opens its brand's coupons.
 */
class BrandCouponClickListener implements View.OnClickListener {

    final BrandCouponView couponView;
    final CartActionListener cartListener;
    /**
     * The list reference and title fixed when the row was bound are what each tap passes on.
     */
    final List<BrandInfoBean> brandList;
    final String title;

    BrandCouponClickListener(BrandCouponView couponView, CartActionListener cartListener, List<BrandInfoBean> brandList,
                             String title) {
        this.couponView = couponView;
        this.cartListener = cartListener;
        this.brandList = brandList;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // A null listener is allowed, so that row's tap simply does nothing.
        if (cartListener != null) {
            cartListener.showBrandCoupons(brandList, title);
        }
    }
}
