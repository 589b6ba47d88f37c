package com.pelvolin.ui.shoppingcart.view;

import android.view.View;

import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;

/**
 * The button of a brand coupon row: picks the coupon up while it can be picked up (status 1).
 */
class CouponStateClickListener implements View.OnClickListener {

    final BrandCouponItemView itemView;
    final BrandInfoBean brandInfo;
    final CartActionListener cartListener;

    CouponStateClickListener(BrandCouponItemView itemView, BrandInfoBean brandInfo, CartActionListener cartListener) {
        this.itemView = itemView;
        this.brandInfo = brandInfo;
        this.cartListener = cartListener;
    }

    @Override
    public void onClick(View v) {
        if (brandInfo.getStatus() == 1 && cartListener != null) {
            cartListener.pickupBrandCoupon(brandInfo);
        }
    }
}
