/*
 * Holds the coupon currently chosen for an order, read from JSON into strings for the amount,
 * code, condition and description, plus two bi_ strings and an index. Null JSON is replaced by an
 * empty object, so right after parsing no string field is null, while the no-argument constructor
 * leaves them null.
 */
package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 已选的优惠券
 */
public class SelectedCouponBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String count_desc; //金额描述

    private String money; //优惠券抵用金额
    private String coupon_code; //优惠券优惠码
    private String use_condition; //优惠券使用条件 字符
    /**
     * hasCoupon is a string that is public and also has accessors, so it can be changed either
     * way; this class does not turn it into a boolean.
     */
    public String hasCoupon; //有优惠券

    private String bi_activityname;
    private String bi_params;
    /**
     * index is public and defaults to 0 when the key is missing, which callers cannot tell apart
     * from a real 0.
     */
    public int index; //输入ID的排序


    public SelectedCouponBean() {
    }

    public SelectedCouponBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        setCount_desc(jsonObject.optString("count_desc"));
        setCoupon_code(jsonObject.optString("coupon_code"));
        setUse_condition(jsonObject.optString("use_condition"));
        setMoney(jsonObject.optString("money"));
        setHasCoupon(jsonObject.optString("hasCoupon"));

        // These are assigned directly rather than through their setters; the setters only store
        // the value, so the result is the same.
        bi_activityname = jsonObject.optString("bi_activityname");
        bi_params = jsonObject.optString("bi_params");
        index = jsonObject.optInt("index");
    }

    public String getHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(String hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCount_desc() {
        return count_desc;
    }

    public void setCount_desc(String count_desc) {
        this.count_desc = count_desc;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getUse_condition() {
        return use_condition;
    }

    public void setUse_condition(String use_condition) {
        this.use_condition = use_condition;
    }

    public String getBi_activityname() {
        return bi_activityname;
    }

    public void setBi_activityname(String bi_activityname) {
        this.bi_activityname = bi_activityname;
    }

    public String getBi_params() {
        return bi_params;
    }

    public void setBi_params(String bi_params) {
        this.bi_params = bi_params;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
