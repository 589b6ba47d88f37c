/*
 * Lazily creates one shared EventBus2; presenters post Boolean true on it after an activation, and
 * AvailableCouponPresenter reloads its list on each post.
 */
package com.pelvolin.ui.coupon.presenter;

import com.base.http.utils.EventBus2;

public class CouponEventHub {

    private EventBus2 eventBus = new EventBus2();

    private static CouponEventHub instance;

    public EventBus2 getEventBus() {
        return eventBus;
    }

    public static CouponEventHub getInstance() {
        if (null == instance) {
            instance = new CouponEventHub();
        }
        return instance;
    }
}
