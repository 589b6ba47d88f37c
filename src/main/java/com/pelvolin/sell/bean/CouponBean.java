package com.pelvolin.sell.bean;

import java.io.Serializable;

/**
 * Fields are public and may be set directly by callers. canUse starts true and
 * coupon_use_condition starts empty.
 */
public class CouponBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean canUse=true;

    public String coupon_use_condition = "";//满减使用条件

    public int useFrom;

    public int juId;
    public String couponCode;
    public String couponName;
    public String money;
    public int isopen;
    public int status;
    public String endTime;
    public String startTime;
    public String apBeloneName;
    public int type;
    public String ab_use_platform;

    public CouponBean() {
    }

    /**
     * Each constructor fills a different subset of fields. Every other field keeps its default: 0,
     * null, or the initial values above.
     */
    public CouponBean(int juId, String couponCode, int status, String money, String endTime) {
        this.juId = juId;
        this.couponCode = couponCode;
        this.status = status;
        this.money = money;
        this.endTime = endTime;
    }

    /**
     * The isopen variant sets no status or endTime.
     */
    public CouponBean(int juId, String couponCode, String money, int isopen) {
        this.juId = juId;
        this.couponCode = couponCode;
        this.money = money;
        this.isopen = isopen;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getCoupon_use_condition() {
        return coupon_use_condition;
    }
}
