package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvolin.ui.goodslist.bean.BrandInfoBean;

/**
 * The brand coupon bar pinned under the title while the list scrolls: the same row as
 * BrandSimpleCouponView, shown only while a coupon is set.
 */
public class BrandCouponTopView extends BrandSimpleCouponView {

    public BrandCouponTopView(Context context) {
        super(context);
    }

    public BrandCouponTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(BrandInfoBean coupon) {
        super.setData(coupon);
        if (coupon == null) {
            setVisibility(GONE);
        }
    }

    public void setPickupClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public boolean hasCoupon() {
        return coupon != null;
    }
}
