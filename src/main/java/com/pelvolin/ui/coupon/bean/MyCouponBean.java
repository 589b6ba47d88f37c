package com.pelvolin.ui.coupon.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One row of the user's coupon list (coupon/mylist "list"): either a header ("tab_name" or
 * "title", with its name), the coupon-centre link ("couponcenter", its name and url) or a coupon
 * ("coupon", its fields under "data"). A null object gives an empty coupon row.
 */
public class MyCouponBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type = "coupon";
    private String name = "";
    private String url = "";
    private CouponBean data;

    public MyCouponBean(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optString("type", "coupon");
        name = json.optString("name");
        url = json.optString("url");
        JSONObject coupon = json.optJSONObject("data");
        if (coupon != null) {
            data = new CouponBean(coupon);
        }
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /** The coupon of a "coupon" row; null for headers and links. */
    public CouponBean getData() {
        return data;
    }
}
