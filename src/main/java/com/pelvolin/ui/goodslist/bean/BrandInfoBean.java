/*
 * Parses one coupon object from JSON into string and int fields, each with a getter and setter.
 * Strings default to empty and status and type to 0, also when the JSON object is null. The
 * coupon_ids key is stored under idList as a single string.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A brand or store coupon (or the coupon summary "info" of a coupon list): money, rule, state
 * (status 1 can be picked up) and the ids of the coupons it stands for (coupon_ids).
 */
public class BrandInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String coupon_id = "";
    private String money = "";
    private String rule = "";
    private int status;
    private String status_txt = "";
    private String expire_time = "";
    private int type;
    private String coupon_description = "";
    private String content = "";
    /**
     * Holds coupon_ids as the raw string from the JSON; it is not split into separate ids here.
     */
    private String idList = "";

    public BrandInfoBean() {
    }

    public BrandInfoBean(JSONObject json) {
        if (json == null) {
            return;
        }
        coupon_id = json.optString("coupon_id");
        money = json.optString("money");
        rule = json.optString("rule");
        // A missing status reads as 0, which is not the pick-up state 1.
        status = json.optInt("status");
        status_txt = json.optString("status_txt");
        // Kept as text exactly as it appears in the JSON, not parsed into a time.
        expire_time = json.optString("expire_time");
        // Stored as an int with no meaning assigned in this class; a missing key gives 0.
        type = json.optInt("type");
        coupon_description = json.optString("coupon_description");
        content = json.optString("content");
        // The JSON key coupon_ids is read into the differently named idList field.
        idList = json.optString("coupon_ids");
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_txt() {
        return status_txt;
    }

    public void setStatus_txt(String status_txt) {
        this.status_txt = status_txt;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCoupon_description() {
        return coupon_description;
    }

    public void setCoupon_description(String coupon_description) {
        this.coupon_description = coupon_description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIdList() {
        return idList;
    }

    public void setIdList(String idList) {
        this.idList = idList;
    }

}
