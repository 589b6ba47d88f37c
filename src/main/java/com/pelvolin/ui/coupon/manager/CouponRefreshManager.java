/*
 * Holds one lazily created JpEventBus shared by the coupon presenters: activation posts a Boolean
 * on it and the coupon list reloads on receipt.
 */
package com.pelvolin.ui.coupon.manager;

import com.pelvolin.util.JpEventBus;

public class CouponRefreshManager {
    private static CouponRefreshManager manager;
    private JpEventBus mJpEventBus = new JpEventBus();

    public JpEventBus getmJpEventBus() {
        return mJpEventBus;
    }

    public static CouponRefreshManager getInstance() {
        if (manager == null)
            manager = new CouponRefreshManager();
        return manager;
    }
}
