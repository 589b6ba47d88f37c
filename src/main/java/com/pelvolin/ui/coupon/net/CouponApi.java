package com.pelvolin.ui.coupon.net;

import com.base.http.MapBean;

import rx.Observable;

/**
 * Coupon activation by code (coupon/activate): the answer's body stands under "data" as
 * ActivationCouponNet leaves it, its "data.status" "3" meaning the coupon was added.
 */
public class CouponApi {

    /**
     * Activates couponCode; activeFrom tells where it was typed ("1" from the coupon choice of an
     * order, "0" or "" elsewhere). Requested on subscription.
     */
    public static Observable<MapBean> activateCoupon(String couponCode, String activeFrom) {
        return ActivationCouponNet.getActivationCouponNet(couponCode, activeFrom);
    }

    /**
     * The same request made on the calling thread (for the background tasks of the coupon
     * choice).
     */
    public static MapBean activateCouponSync(String couponCode, String activeFrom) {
        return activateCoupon(couponCode, activeFrom).toBlocking().first();
    }
}
