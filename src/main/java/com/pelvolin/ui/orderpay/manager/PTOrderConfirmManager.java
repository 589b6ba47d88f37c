/*
 * Holds order-confirm state for the whole process: a coupon code with its cancel flag, a refresh
 * flag, and an event bus. getInstance creates the single instance lazily, and the instance
 * initializer makes a new bus for each instance. destory tears down the bus and drops the
 * instance, so the next getInstance starts over with default values and a fresh bus.
 */
package com.pelvolin.ui.orderpay.manager;

import com.pelvolin.util.JpEventBus;

public class PTOrderConfirmManager {

    private static PTOrderConfirmManager ourInstance;
    private PTOrderConfirmManager() {}
    private int cancelCoupon = 0;
    private String mCouponCode = "";

    private boolean needRefresh = false;

    private JpEventBus mJpEventBus;

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public static PTOrderConfirmManager getInstance() {
        if(ourInstance == null){
            ourInstance = new PTOrderConfirmManager();
        }
        return ourInstance;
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

    public void setCouponCodeInfo(int cancelCoupon, String couponCode) {
        mCouponCode = couponCode;
        this.cancelCoupon = cancelCoupon;
    }


    /**
     * Returns the index of the first element equal to targetValue, or -1 if none matches; e.g.
     * {"a","b","a"} with "a" gives 0. targetValue must not be null, because equals is called on
     * it.
     */
    public int search(String[] arr, String targetValue) {
        int index = -1;
        for(int i= 0;i<arr.length;i++){
            if(targetValue.equals(arr[i])){
                index = i;
                break;
            }
        }
        return index;
    }

    {
        mJpEventBus = new JpEventBus();
    }

    public JpEventBus getShoppingBagEventBus() {
        return mJpEventBus;
    }

    public void destory() {
        mJpEventBus.destory();
        ourInstance = null;
    }
}
