package com.pelvolin.ui.pintuan.contract;

import com.pelvolin.ui.goodslist.bean.BrandInfoBean;

/**
 * What a goods page's presenter does for its coupon pick-up view: it takes the view to update its
 * button, and picks up the coupons the user taps.
 */
public interface ActivityPageListener {

    void setCouponsView(PickupCouponsView2 view);

    void clickAddCoupons(BrandInfoBean info);
}
