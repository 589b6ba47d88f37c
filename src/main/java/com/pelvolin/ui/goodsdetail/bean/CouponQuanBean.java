package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;

import org.json.JSONObject;

/** One coupon of a coupon promotion: its amount, the condition of its use and when it expires. */
public class CouponQuanBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String money;
    private String conditions;
    private String expire_time;

    public CouponQuanBean(JSONObject json) {
        money = json.optString("money");
        conditions = json.optString("conditions");
        expire_time = json.optString("expire_time");
    }

    public String getMoney() {
        return money;
    }

    public String getConditions() {
        return conditions;
    }

    public String getExpire_time() {
        return expire_time;
    }
}
