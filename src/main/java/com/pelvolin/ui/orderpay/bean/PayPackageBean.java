/*
 * Parses the pay_package JSON into string fields that WXPay copies one by one into WeChat's
 * PayReq. A null object is replaced by an empty one, so every field becomes an empty string and a
 * request built from it carries blank values.
 */
package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * pay_package of a WeChat payment, as the server prepares it: what WeChat's PayReq needs (app id,
 * merchant id, prepay id, nonce, time stamp, package and signature).
 */
public class PayPackageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * Named packageValue because package is a Java keyword; it is filled from the JSON key
     * package.
     */
    private String packageValue;
    private String sign;

    public PayPackageBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        appid = json.optString("appid");
        partnerid = json.optString("partnerid");
        prepayid = json.optString("prepayid");
        noncestr = json.optString("noncestr");
        // Read as a string, so a numeric timestamp is kept as its digits, which matches the String
        // field it is copied into.
        timestamp = json.optString("timestamp");
        packageValue = json.optString("package");
        sign = json.optString("sign");
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
