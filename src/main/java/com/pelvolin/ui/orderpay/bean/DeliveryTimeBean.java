/*
 * Serializable key/value pair for a delivery-time choice, read from JSON.
 */
package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class DeliveryTimeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public DeliveryTimeBean() {

    }

    public DeliveryTimeBean(JSONObject json) {
        // The text comes from "value" and the number from "key"; json must be non-null, and a
        // missing or non-numeric key gives 0.
        this.describe = json.optString("value");
        this.describeValue = json.optInt("key");
    }

    private String describe;
    private int describeValue;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getDescribeValue() {
        return describeValue;
    }

    public void setDescribeValue(int describeValue) {
        this.describeValue = describeValue;
    }
}
