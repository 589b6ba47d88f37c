/*
 * Holds a shopping-cart count with a system time and a stop time, built directly or from JSON.
 */
package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CartBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int shopcarNum;
    private long systemTime;
    private long stopTime;

    public CartBean() {
    }

    public CartBean(int shopcarNum, long systemTime, long stopTime) {
        this.shopcarNum = shopcarNum;
        this.systemTime = systemTime;
        this.stopTime = stopTime;
    }

    /**
     * Missing keys read as 0 through optInt and optLong; a null object leaves every field 0.
     */
    public CartBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            shopcarNum = jsonObject.optInt("shopcarNum");
            systemTime = jsonObject.optLong("systemTime");
            stopTime = jsonObject.optLong("stopTime");
        }
    }

    public int getShopcarNum() {
        return shopcarNum;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public long getStopTime() {
        return stopTime;
    }


}
