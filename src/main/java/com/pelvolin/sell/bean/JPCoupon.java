/*
 * Serializable coupon record holding an id, amount, code and name, built empty or from a JSON
 * object and editable through setters.
 */
package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private int ju_id;
    /**
     * These defaults hold only for the no-argument constructor or a null JSON object. Otherwise
     * optString replaces them, giving an empty string for a missing key, so money becomes ""
     * rather than "0".
     */
    private String money = "0";
    private String coupon_code = "";
    private String coupon_name = "";

    public JPCoupon() {}

    public JPCoupon(JSONObject jsonObject) {
        if (jsonObject != null) {
            ju_id = jsonObject.optInt("ju_id");
            money = jsonObject.optString("money");
            coupon_code = jsonObject.optString("coupon_code");
            coupon_name = jsonObject.optString("coupon_name");
        }
    }

    public int getJu_id() {
        return ju_id;
    }

    public void setJu_id(int ju_id) {
        this.ju_id = ju_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

}
