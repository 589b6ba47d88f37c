/*
 * Holds the single event bus through which activation posts a Boolean and UseCouponActivity
 * listens, so it can reload its coupons.
 */
package com.pelvolin.sell.coupon.manager;

import com.pelvolin.util.JpEventBus;

public class CouponRefreshManager {
    private static CouponRefreshManager manager;
    private JpEventBus mJpEventBus;

    {
        mJpEventBus = new JpEventBus();
    }

    public JpEventBus getmJpEventBus() {
        return mJpEventBus;
    }

    public static CouponRefreshManager getInstance() {
        if (manager == null) {
            manager = new CouponRefreshManager();
        }
        return manager;
    }
}
