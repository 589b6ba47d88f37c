/*
 * Displays brand info with a message and takes a BrandListCallback for its coupon area.
 */
package com.pelvolin.ui.pintuan.mvp;

import com.pelvolin.ui.goodslist.bean.BrandInfoBean;

public interface BrandCouponView {
    void showBrandInfo(BrandInfoBean info, String message);

    void setCouponsView(BrandListCallback callback1);
}
