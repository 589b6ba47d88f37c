/*
 * Holds one coupon entry's title, text, money and coupon strings read from JSON. With a null input
 * all four stay null, while absent keys become empty strings.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesCouponBean implements Serializable {

    String title;

    String txt;

    String money;

    String coupon;

    public AftersalesCouponBean(JSONObject obj){
        if (null != obj){
            title = obj.optString("title");
            txt = obj.optString("txt");
            money = obj.optString("money");
            coupon = obj.optString("coupon");
        }
    }

    public String getTitle() {
        return title;
    }

    public String getTxt() {
        return txt;
    }

    public String getMoney() {
        return money;
    }

    public String getCoupon() {
        return coupon;
    }
}
