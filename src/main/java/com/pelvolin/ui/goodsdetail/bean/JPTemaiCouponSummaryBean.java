package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One label of the promotion summary row of a goods page (an entry of "coupon_index"): its look
 * and its short text, e.g. a "满减" label with "满199减20".
 */
public class JPTemaiCouponSummaryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private IconStyle icon;
    private String content;

    public JPTemaiCouponSummaryBean(JSONObject json) {
        if (json.optJSONObject("icon") != null) {
            icon = new IconStyle(json.optJSONObject("icon"));
        }
        content = json.optString("content");
    }

    public IconStyle getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }
}
