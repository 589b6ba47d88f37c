package com.pelvolin.ui.goodsdetail.manager;

import android.content.Context;

/** The promotion details dialog of a goods, opened from the group-buy goods info block. */
public class CouponListManager extends CouponManager {

    public void showCouponList(Context context) {
        show(context);
    }
}
