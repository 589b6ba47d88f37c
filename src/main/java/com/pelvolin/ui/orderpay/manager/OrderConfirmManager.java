/*
 * Holds the coupon state of order confirmation: a comma-separated coupon code string and a cancel
 * flag, plus an EventBus2, in a singleton created on first use. setCouponInfo either overwrites
 * both values or, in restore mode, keeps the local codes only when the incoming list holds the
 * same codes, and otherwise clears them. destory() clears the bus and drops the instance, so the
 * next getInstance starts over with no code and cancelCoupon 0.
 */
package com.pelvolin.ui.orderpay.manager;

import android.text.TextUtils;

import com.base.http.utils.EventBus2;

public class OrderConfirmManager {
    private static OrderConfirmManager ourInstance;

    private int cancelCoupon = 0;
    private String mCouponCode = "";

    public static OrderConfirmManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new OrderConfirmManager();
        }
        return ourInstance;
    }

    public void setCouponInfo(int cancel_coupon, String couponCode, boolean isRestore) {
        // Restore with local "a,b" and incoming "b,a" finds every code on both sides and changes
        // nothing. Incoming "a,c" resets the code to "" and takes cancel_coupon. An empty local
        // code splits into one empty entry, so any non-empty incoming code resets it. Only
        // membership is checked, not how often a code occurs.
        if (isRestore) {
            if (!TextUtils.isEmpty(couponCode)) {
                String[] local_array = mCouponCode.split(",");// 本地的优惠券
                String[] nativie_array = couponCode.split(",");// 传入的优惠券
                if (nativie_array.length != local_array.length) {
                    mCouponCode = "";
                    cancelCoupon = cancel_coupon;
                    return ;
                }

                for (int i = 0; i < nativie_array.length; i++) {
                    if (search(local_array, nativie_array[i]) == -1
                            || search(nativie_array, local_array[i]) == -1) {
                        mCouponCode = "";
                        cancelCoupon = cancel_coupon;
                        return ;
                    }
                }
            }
        } else {
            mCouponCode = couponCode;
            cancelCoupon = cancel_coupon;
        }
    }

    public String getCouponCode() {
        return mCouponCode;
    }

    public void setmCouponCode(String mCouponCode) {
        this.mCouponCode = mCouponCode;
    }

    public int getCancelCoupon() {
        return cancelCoupon;
    }

    public void setCancelCoupon(int cancelCoupon) {
        this.cancelCoupon = cancelCoupon;
    }

    /**
     * Linear scan by equals. It returns the first matching index, or -1 when there is no match or
     * the array is empty.
     */
    public int search(String[] sourceStr, String findStr) {
        // 在字符串数组中查找是否包含该字符串
        for (int index = 0; index < sourceStr.length; index++) {
            if (findStr.equals(sourceStr[index])) {
                return index;
            }
        }

        return -1;
    }

    private EventBus2 mJpEventBus = new EventBus2();

    public EventBus2 getOrderConfirmEventBus() {
        return mJpEventBus;
    }

    private OrderConfirmManager() {
    }

    public void destory() {
        mJpEventBus.clear();
        ourInstance = null;
    }
}
