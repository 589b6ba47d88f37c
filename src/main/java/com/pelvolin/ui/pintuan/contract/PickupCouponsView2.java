package com.pelvolin.ui.pintuan.contract;

/** The coupon pick-up view: its pick-up button follows the coupons' state (1 = can pick up). */
public interface PickupCouponsView2 {

    void updateBtnStatus(int status, String couponStatusTxt);
}
